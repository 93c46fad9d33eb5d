/*
 * Shows the result of a scanned code in a plain, non-cancelable dialog. The constructor keeps the
 * scanned code, the looked-up product (which may be null) and the hosting activity. onCreate
 * inflates the layout, picks the normal or the not-found layout depending on whether a product is
 * present, and fills in the text and image. The add-item button restarts MainActivity in a cleared
 * task with the scanned code as payload. The dismiss button closes the dialog and finishes the
 * host activity.
 */
package com.pritetec.halalfoods.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.entities.Products;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QRResultDialog extends Dialog {

    enum ResultType {
        HALAL, NOT_HALAL, NOT_AVAILABLE
    }

    private TextView textResult;
    private TextView textProductName;
    private TextView txtIngredientsOrDescription;
    private Activity mActivity;
    private String mScannedCode;
    private Products retrievedProduct;

    private ImageView imgItem;
    private LinearLayout resultNormalLayout, resultNonNormalLayout;
    private ImageButton btnDismiss;
    private Button btnAddItem;

    /**
     * A null product means no match was found, and onCreate shows the not-found layout.
     */
    public QRResultDialog(String scannedCode, Products product, Activity activity) {
        super(activity);
        this.retrievedProduct = product;
        mActivity = activity;
        this.mScannedCode = scannedCode;
        // Non-cancelable, so back and outside taps do not close it; the two buttons wired in
        // onCreate are the exits.
        setCancelable(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which it does here, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_qr_results);
        textResult = (TextView) findViewById(R.id.textResult);
        txtIngredientsOrDescription = (TextView) findViewById(R.id.txtIngredientsOrDescription);
        textProductName = (TextView) findViewById(R.id.textProductName);
        resultNormalLayout = (LinearLayout) findViewById(R.id.resultNormalLayout);
        resultNonNormalLayout = (LinearLayout) findViewById(R.id.resultNonNormalLayout);
        imgItem = (ImageView) findViewById(R.id.imgItem);

        if (retrievedProduct != null) {
            // Type "1" is shown as "Halal" and type "2" as "Not Halal". Any other type leaves the
            // name, details and result text unset, but still shows the image and the normal
            // layout.
            if (retrievedProduct.getType().equals("1")){
                // API-sourced products show their ingredients, and other products show their
                // description.
                txtIngredientsOrDescription.setText(retrievedProduct.isApi() ? retrievedProduct.getIngredients() : retrievedProduct.getProduct_description());
                textProductName.setText(retrievedProduct.getProduct_name());
                textResult.setText("Halal");
            } else if (retrievedProduct.getType().equals("2")) {
                txtIngredientsOrDescription.setText(retrievedProduct.isApi() ? retrievedProduct.getIngredients() : retrievedProduct.getProduct_description());
                textProductName.setText(retrievedProduct.getProduct_name());
                textResult.setText("Not Halal");
            }
            ImageLoader.getInstance().displayImage(retrievedProduct.getProduct_image(), imgItem);
            resultNormalLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a product there is no image to load, so the image view is removed from the
            // layout.
            resultNonNormalLayout.setVisibility(View.VISIBLE);
            imgItem.setVisibility(View.GONE);
        }

        btnAddItem = (Button) findViewById(R.id.btnAddItem);
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMainActivity();
            }
        });

        btnDismiss = (ImageButton) findViewById(R.id.imgBtnDismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closing the result also finishes the activity that showed it.
                mActivity.finish();
            }
        });
    }

    private void launchMainActivity() {
        // CLEAR_TASK together with NEW_TASK replaces the whole existing task with this
        // MainActivity. MainActivity receives loadAddItem set to true and the scanned code under
        // "payload".
        Intent mainActivityWithPayloadIntent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
        mainActivityWithPayloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainActivityWithPayloadIntent.putExtra("loadAddItem", true);
        mainActivityWithPayloadIntent.putExtra("payload", mScannedCode);
        mActivity.startActivity(mainActivityWithPayloadIntent);
        // Finishes the host activity explicitly as well, after the new one is started.
        mActivity.finish();
    }
}
