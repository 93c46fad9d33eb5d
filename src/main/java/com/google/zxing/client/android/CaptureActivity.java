package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

import com.pritetec.halalfoods.R;

/**
 * The barcode scanner.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
    }
}
