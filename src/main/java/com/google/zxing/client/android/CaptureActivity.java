/*
 * Scans barcodes from the live camera preview and acts on the first code it reads. onResume builds
 * a MultiFormatReader limited to the formats switched on in the default shared preferences. It
 * then opens the camera and registers this activity for both preview frames and surface events,
 * and surfaceCreated attaches the preview to the surface and starts it. Frames pass through
 * onPreviewFrame until one decodes; after that, the handled flag makes every later frame return at
 * once. onPause undoes onResume step for step, so the two must stay paired.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.inject.Inject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.helpers.HalalFoodsAppPreferenceHelper;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.retro.WebServiceFactory;
import com.pritetec.halalfoods.ui.dialogs.QRResultDialog;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import retrofit.client.Response;
import roboguice.activity.RoboActivity;

/**
 * The barcode scanner. It decodes camera preview frames in the formats the settings enable, then
 * looks the code up and shows the result, or with the extra "bypassTheDialog" goes straight to
 * adding a product with that code.
 */
public class CaptureActivity extends RoboActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Injected by RoboGuice; handleDecode reads the beep and vibration switches from it.
     */
    @Inject
    HalalFoodsAppPreferenceHelper prefHelper;

    /**
     * Opened in onResume and released and nulled in onPause; the preview callback and
     * surfaceCreated use it in between.
     */
    private Camera camera;
    /**
     * Rebuilt on every onResume, so changes to the format preferences take effect when the screen
     * comes back.
     */
    private MultiFormatReader reader;
    /**
     * False when no format is enabled, and onPreviewFrame then skips every frame.
     */
    private boolean decoding;
    /**
     * Set by the first successful decode and never cleared in this class, so one instance acts on
     * at most one code.
     */
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        // The image loader is a process-wide singleton, so it is initialised only when no screen
        // has done it yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts empty and gains one group per enabled switch. Each switch defaults to on when
        // never set, so with no saved settings all ten formats are tried. With only the 1D product
        // switch off, the set holds QR_CODE plus the five industrial formats.
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (prefs.getBoolean("preferences_decode_QR", true))
            formats.add(BarcodeFormat.QR_CODE);
        if (prefs.getBoolean("preferences_decode_1D_product", true))
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8));
        if (prefs.getBoolean("preferences_decode_1D_industrial", true))
            formats.addAll(EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // POSSIBLE_FORMATS limits the reader to exactly this set.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader = new MultiFormatReader();
        reader.setHints(hints);
        // With every format turned off nothing is decoded.
        decoding = !formats.isEmpty();

        // Camera.open() with no argument opens the first back-facing camera. Setting the preview
        // callback here sends every frame to onPreviewFrame once surfaceCreated starts the
        // preview.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onPause() {
        // The callback is cleared before stopping and releasing, so no frame is delivered for a
        // released camera.
        super.onPause();
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Nulled so only the next onResume can open it again.
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview needs a surface, which is why it starts here rather than in onResume.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // If the surface can't be attached, the preview never starts and no frames are
            // decoded.
            e.printStackTrace();
        }
    }

    /**
     * Size changes need no handling, since onPreviewFrame reads the preview size from the camera
     * for each frame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Nothing to do: onPause stops the preview and releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handled || !decoding)
            return;
        // The luminance source covers the whole frame. For a 640x480 preview that means left 0,
        // top 0, width 640, height 480, and no horizontal mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // decodeWithState keeps the hints set in onResume instead of resetting them.
            // HybridBinarizer turns the luminance into black and white before the format readers
            // look for a code.
            handleDecode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        } finally {
            // Runs whether or not the frame decoded, so no reader state carries over to the next
            // frame.
            reader.reset();
        }
    }

    private void handleDecode(final String code) {
        // Set before anything else so frames that arrive during the lookup are ignored.
        handled = true;
        if (prefHelper.getisBeepEnabled())
            new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        if (prefHelper.getVibrationEnabled())
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);

        // With bypassTheDialog set, the code goes to MainActivity as payload with loadAddItem, in
        // a new task that clears the old one. This screen then closes without a web lookup.
        if (getIntent().getBooleanExtra("bypassTheDialog", false)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("loadAddItem", true);
            intent.putExtra("payload", code);
            startActivity(intent);
            finish();
            return;
        }
        // Otherwise the code is sent to the product lookup. Only success is overridden here, so
        // the dialog appears only when the call succeeds.
        WebServiceFactory.getInstanceWithBasicGsonConversion().scanProductCode(code, new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(this) {
            @Override
            public void success(WebResponse<ArrayWrapper> webResponse, Response response) {
                // The dialog gets both the raw code and the product from the result.
                new QRResultDialog(code, webResponse.getResult().getScannedProduct(), CaptureActivity.this).show();
            }
        });
    }
}
