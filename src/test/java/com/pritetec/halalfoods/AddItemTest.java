/*
 * Drives the add-item screen of MainActivity under Robolectric. Each test opens the screen with a
 * scanned code in the launch intent, works the halal, category and picture dialogs, and then
 * saves. Each helper clicks a button, waits until the matching dialog fragment shows up in the
 * add-item fragment's child fragment manager, and then acts on that dialog's view. After a save,
 * the tests read the product back from the local server by its scan code, so the assertions check
 * what the screen actually sent. Every test registers and logs in before launching except the
 * logged-out case, which expects the login screen instead.
 */
package com.pritetec.halalfoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.fragments.AddItemFragment;
import com.pritetec.halalfoods.fragments.HomeFragment;
import com.pritetec.halalfoods.fragments.LoginFragment;
import com.pritetec.halalfoods.ui.dialogs.CategorySelectorDialog;
import com.pritetec.halalfoods.ui.dialogs.HalalSelectorDialog;
import com.pritetec.halalfoods.ui.dialogs.TakePicDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddItemTest extends AppTestCase {

    /**
     * Builds MainActivity with the extras loadAddItem and payload so that it opens directly on the
     * add-item screen for that code. setup runs create, start and resume. The controller is
     * returned so a test can later tear the activity down itself.
     */
    private ActivityController<MainActivity> startWithCode(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("loadAddItem", true).putExtra("payload", code);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private MainActivity launchWithCode(String code) {
        return startWithCode(code).get();
    }

    /**
     * Goes through the picture dialog's camera option and answers the capture intent itself. It
     * checks that the intent asks for ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT at the path of
     * TakePicDialog.uriImage. It then writes an image file at that path and delivers RESULT_OK
     * with null data, so the screen has to load the photo from the file it chose rather than from
     * the result intent.
     */
    private void takePicture(MainActivity activity, Fragment addItem) throws Exception {
        addItem.getView().findViewById(R.id.btnTakePic).performClick();
        waitFor(() -> addItem.getChildFragmentManager().findFragmentByTag(TakePicDialog.TAG) != null);
        addItem.getChildFragmentManager().findFragmentByTag(TakePicDialog.TAG).getView().findViewById(R.id.btnFromCamera).performClick();
        // This is the intent the camera button started. If no intent was started it is null, and
        // the next line then fails with an exception instead of an assertion.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(TakePicDialog.uriImage.getPath());
        assertEquals(photo.getPath(), capture.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        MyPostsTest.writePng(photo);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /**
     * Opens the category dialog and taps the row at position once the list holds all five
     * categories, so position must be 0 to 4. The list is laid out before the click because an
     * unmeasured ListView has no row children.
     */
    private void chooseCategory(Fragment addItem, int position) throws Exception {
        addItem.getView().findViewById(R.id.btnCategoryMenu).performClick();
        waitFor(() -> addItem.getChildFragmentManager().findFragmentByTag(CategorySelectorDialog.TAG) != null);
        ListView categories = (ListView) addItem.getChildFragmentManager().findFragmentByTag(CategorySelectorDialog.TAG).getView().findViewById(R.id.listCategories);
        waitFor(() -> categories.getAdapter().getCount() == 5);
        categories.performItemClick(laidOut(categories).getChildAt(position), position, position);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aScannedCodeIsAddedAsAProductWithItsPicture() throws Exception {
        // Registering first gives a real server user id, which the saved product must carry as
        // product_user_id.
        String userId = register("Amna", "amna@example.com");
        logIn(userId);
        MainActivity activity = launchWithCode("5012345678900");
        Fragment addItem = fragment(activity, AddItemFragment.TAG);

        addItem.getView().findViewById(R.id.btnHalalMenu).performClick();
        waitFor(() -> addItem.getChildFragmentManager().findFragmentByTag(HalalSelectorDialog.TAG) != null);
        // Choosing Not Halal must relabel the halal button, and the assertions below expect it to
        // be stored as type 2.
        addItem.getChildFragmentManager().findFragmentByTag(HalalSelectorDialog.TAG).getView().findViewById(R.id.rdoNotHalal).performClick();
        assertEquals("Not Halal", ((Button) addItem.getView().findViewById(R.id.btnHalalMenu)).getText().toString());
        // Position 3 is the fourth row. The button then reads Meat and the server stores category
        // 4, so the stored category is one more than the list position.
        chooseCategory(addItem, 3);
        assertEquals("Meat", ((Button) addItem.getView().findViewById(R.id.btnCategoryMenu)).getText().toString());
        takePicture(activity, addItem);
        assertEquals(View.VISIBLE, addItem.getView().findViewById(R.id.imgTakenPic).getVisibility());
        ((EditText) addItem.getView().findViewById(R.id.txtTitle)).setText("  Beef Jerky ");
        ((EditText) addItem.getView().findViewById(R.id.txtDescription)).setText("Dried beef");

        // The title was typed with leading and trailing spaces, and the product_name assertion
        // below expects them trimmed before upload.
        addItem.getView().findViewById(R.id.btnSaveItem).performClick();
        waitForToast("Product Added");
        // A successful save must remove the add-item fragment. The home feed then has to hold
        // exactly one row, which shows that the new product reached it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AddItemFragment.TAG) == null);
        tapHomeRow(activity, 1, 0);
        // scanProduct answers with result.Product, and its fields come back as strings, so type
        // and category are compared as strings.
        Map<String, Object> product = (Map<String, Object>) ((Map<String, Object>) post("/products/scanProduct/", "scan_code", "5012345678900").get("result")).get("Product");
        assertEquals("Beef Jerky", product.get("product_name"));
        assertEquals("Dried beef", product.get("product_description"));
        assertEquals("2", product.get("type"));
        assertEquals("4", product.get("product_category"));
        assertEquals(userId, product.get("product_user_id"));
        // Downloads the image from the URL the server returned and checks that it decodes at 1024
        // by 768, which shows the captured file itself was uploaded.
        Bitmap picture = BitmapFactory.decodeStream(new URL((String) product.get("product_image")).openStream());
        assertEquals(1024, picture.getWidth());
        assertEquals(768, picture.getHeight());
    }

    /**
     * Save validates in a fixed order, and each failing check stops the save. With nothing set it
     * reports the missing picture, and once a picture exists it reports the missing category. With
     * a title of only spaces it sets an error on the title field instead of showing a toast.
     */
    @Test
    public void saveChecksPictureThenCategoryThenTitle() throws Exception {
        logIn(register("Amna", "amna@example.com"));
        MainActivity activity = launchWithCode("42");
        Fragment addItem = fragment(activity, AddItemFragment.TAG);
        View save = addItem.getView().findViewById(R.id.btnSaveItem);

        save.performClick();
        waitForToast("Picture not selected");
        takePicture(activity, addItem);
        save.performClick();
        waitForToast("Category Not selected");
        chooseCategory(addItem, 0);
        ((EditText) addItem.getView().findViewById(R.id.txtTitle)).setText("   ");
        save.performClick();
        // Three spaces count as empty, which matches the trimming checked in the first test.
        assertEquals("This field must not be empty", ((EditText) addItem.getView().findViewById(R.id.txtTitle)).getError().toString());
        // No product exists under code 42 afterwards, so none of the refused saves reached the
        // server; result.Product is null when nothing matches.
        assertNull(((Map<?, ?>) post("/products/scanProduct/", "scan_code", "42").get("result")).get("Product"));
    }

    /** Takes a picture, picks the first category and types a title, and returns the save button. */
    private View readyToSave(MainActivity activity) throws Exception {
        Fragment addItem = fragment(activity, AddItemFragment.TAG);
        takePicture(activity, addItem);
        chooseCategory(addItem, 0);
        ((EditText) addItem.getView().findViewById(R.id.txtTitle)).setText("Dates");
        return addItem.getView().findViewById(R.id.btnSaveItem);
    }

    @Test
    public void aFailedUploadLeavesSaveEnabledForAnotherTry() throws Exception {
        logIn(register("Amna", "amna@example.com"));
        View save = readyToSave(launchWithCode("42"));
        // Stopping the server makes the upload fail to connect. The screen must report that there
        // is no connection and leave save enabled so the user can try again.
        server.stop();
        save.performClick();
        waitForToast("No Internet Connection");
        assertTrue(save.isEnabled());
    }

    @Test
    public void anUploadThatEndsAfterTheScreenIsGoneDoesNotCrash() throws Exception {
        logIn(register("Amna", "amna@example.com"));
        ActivityController<MainActivity> controller = startWithCode("42");
        View save = readyToSave(controller.get());
        save.performClick();
        // The activity is destroyed while the upload is still running. Waiting for the detached
        // save button to become enabled shows that the upload's callback still ran against the old
        // views without crashing. The product is then expected to be stored anyway.
        controller.pause().stop().destroy();
        waitFor(() -> save.isEnabled());
        assertNotNull(((Map<?, ?>) post("/products/scanProduct/", "scan_code", "42").get("result")).get("Product"));
    }

    @Test
    public void loggedOutAScannedCodeOpensTheLoginScreen() throws Exception {
        // There is no logIn call, so the app has no stored user. Launching with a code must toast
        // the message and show the login fragment, while home stays in the fragment manager
        // beneath it.
        MainActivity activity = launchWithCode("42");
        waitForToast("You are not logged in. Please login to add items");
        assertNotNull(fragment(activity, LoginFragment.TAG));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG) != null);
    }
}
