/*
 * Runs the barcode scanner end to end. A tap in MainActivity starts CaptureActivity, and
 * openScanner builds that activity from the started intent. showCode then draws a real encoded
 * barcode into a camera preview frame and hands it to the shadow camera's preview callback. Each
 * test checks what decoding leads to: beep and vibration, the result dialog and its buttons, the
 * intent back to MainActivity for adding an item, or a toast when the lookup fails.
 */
package com.pritetec.halalfoods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.helpers.HalalFoodsAppPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScannerTest extends AppTestCase {

    /** Opens the scanner as the intent that MainActivity started. */
    private CaptureActivity openScanner(MainActivity main) {
        // The intent must name CaptureActivity, and it is passed to the built activity so the
        // extras MainActivity set reach the scanner.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /** Hands the scanner's camera a preview frame showing the code. */
    private void showCode(CaptureActivity scanner, BarcodeFormat format, String text) throws Exception {
        // The activity keeps its camera in a private field named camera. It is read by reflection
        // so the test can reach the shadow Camera that takes preview callbacks.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn 40 pixels smaller than the preview in each direction, so a 20-pixel
        // white margin surrounds it.
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width - 40, size.height - 40);
        // A YUV 4:2:0 frame holds width*height luminance bytes followed by half as many chroma
        // bytes. For example, a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, which is white. Only dark modules are written as 0 into the
        // luminance plane, shifted 20 rows down and 20 columns across to sit inside the margin.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y))
                    frame[(y + 20) * size.width + x + 20] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedQrCodeShowsTheProductFoundForIt() throws Exception {
        addProduct(register("Amna", "amna@example.com"), "Soup", "1", "3", "HF-0001");
        HalalFoodsAppPreferenceHelper prefs = new HalalFoodsAppPreferenceHelper(RuntimeEnvironment.getApplication());
        prefs.setBeepEnabled(true);
        prefs.setVibrationEnabled(true);
        MainActivity main = launch();
        main.findViewById(R.id.btnScanCode).performClick();
        CaptureActivity scanner = openScanner(main);

        showCode(scanner, BarcodeFormat.QR_CODE, "HF-0001");
        // Beep and vibration were both turned on above, and one decode must play exactly one tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf((android.os.Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Halal", ((TextView) dialog.findViewById(R.id.textResult)).getText().toString());
        assertEquals("Soup", ((TextView) dialog.findViewById(R.id.textProductName)).getText().toString());
        assertEquals("about Soup", ((TextView) dialog.findViewById(R.id.txtIngredientsOrDescription)).getText().toString());
        dialog.findViewById(R.id.imgBtnDismiss).performClick();
        // Dismissing the result dialog must close the scanner too.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void anUnknownCodeOffersToAddIt() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btnScanCode).performClick();
        CaptureActivity scanner = openScanner(main);

        showCode(scanner, BarcodeFormat.EAN_13, "5012345678900");
        // Beep is left at its default here, and no tone is expected.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddItem).performClick();
        Intent add = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), add.getComponent().getClassName());
        // Add item returns to MainActivity carrying the scanned text as payload, with loadAddItem
        // set to true.
        assertTrue(add.getBooleanExtra("loadAddItem", false));
        assertEquals("5012345678900", add.getStringExtra("payload"));
    }

    @Test
    public void aFormatTurnedOffIsNotReadAndAFailedLookUpSaysSo() throws Exception {
        // QR decoding is turned off through the shared preference, and the server is stopped once
        // the scanner is up, so any successful read shows up as a failure toast.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("preferences_decode_QR", false).commit();
        MainActivity main = launch();
        main.findViewById(R.id.btnScanCode).performClick();
        CaptureActivity scanner = openScanner(main);
        server.stop();

        showCode(scanner, BarcodeFormat.QR_CODE, "HF-0001");
        // The sleep and a main-looper idle give a QR read time to surface, so a null toast after
        // that shows it was never decoded.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The same text encoded as CODE_128 is still read, and its lookup fails against the
        // stopped server.
        showCode(scanner, BarcodeFormat.CODE_128, "HF-0001");
        waitForToast("No Internet Connection");
    }

    @Test
    public void theAddItemButtonsScanGoesStraightToAdding() throws Exception {
        logIn(register("Amna", "amna@example.com"));
        MainActivity main = launch();
        main.findViewById(R.id.rdoMyDiscussions).performClick();
        waitFor(() -> main.findViewById(R.id.header_btn_second_left).isShown());
        // Scanning from the add-item button skips the result dialog: the scanner finishes and
        // starts MainActivity with the payload directly.
        main.findViewById(R.id.header_btn_second_left).performClick();
        CaptureActivity scanner = openScanner(main);

        showCode(scanner, BarcodeFormat.QR_CODE, "HF-0002");
        Intent add = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("HF-0002", add.getStringExtra("payload"));
        assertTrue(scanner.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
