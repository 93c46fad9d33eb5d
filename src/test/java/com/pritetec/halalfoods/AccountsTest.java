/*
 * Robolectric tests for the account flows: login, password recovery, registration, the Facebook
 * helper and the settings screen. Each test drives the real MainActivity by clicking views.
 * Because replies arrive later, tests then wait on toasts, stored preferences or back stack
 * changes. Helpers inherited from AppTestCase create accounts and find screens by tag, and prefs
 * reads the stored login through the app's own preference helper.
 */
package com.pritetec.halalfoods;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.facebook.FacebookHelper;
import com.pritetec.halalfoods.facebook.IFacebookHelper;
import com.pritetec.halalfoods.fragments.AboutUsFragment;
import com.pritetec.halalfoods.fragments.HomeFragment;
import com.pritetec.halalfoods.fragments.LoginFragment;
import com.pritetec.halalfoods.fragments.RegisterFragment;
import com.pritetec.halalfoods.fragments.SettingsFragment;
import com.pritetec.halalfoods.helpers.HalalFoodsAppPreferenceHelper;
import com.pritetec.halalfoods.ui.dialogs.ForgotPasswordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends AppTestCase {

    /**
     * A new helper on each call, so every check reads what is stored now.
     */
    private HalalFoodsAppPreferenceHelper prefs() {
        return new HalalFoodsAppPreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens settings from the title bar's right button and checks that logout is hidden, meaning
     * nobody is logged in, before going to the login screen.
     */
    private Fragment openLogin(MainActivity activity) throws Exception {
        activity.findViewById(R.id.header_btn_right).performClick();
        Fragment settings = fragment(activity, SettingsFragment.TAG);
        assertEquals(View.GONE, settings.getView().findViewById(R.id.btnLogout).getVisibility());
        settings.getView().findViewById(R.id.btnLogin).performClick();
        return fragment(activity, LoginFragment.TAG);
    }

    /**
     * Sets the text directly, without simulating key presses.
     */
    private void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    @Test
    public void logInChecksItsFieldsAndStoresTheUser() throws Exception {
        String userId = register("Amna", "amna@example.com");
        MainActivity activity = launch();
        Fragment login = openLogin(activity);
        EditText email = (EditText) login.getView().findViewById(R.id.txtEmailAddress);
        View button = login.getView().findViewById(R.id.btnLogin);

        // Nothing has been entered, so the email field fails the emptiness check before anything
        // else.
        button.performClick();
        assertEquals("This field must not be empty", email.getError().toString());
        type(login, R.id.txtEmailAddress, "amna@");
        button.performClick();
        assertEquals("Email address not valid", email.getError().toString());
        type(login, R.id.txtEmailAddress, "amna@example.com");
        // Once the email is valid, the password is checked next; the test only asserts that it has
        // an error.
        button.performClick();
        assertNotNull(((EditText) login.getView().findViewById(R.id.txtPassword)).getError());

        type(login, R.id.txtPassword, "wrong");
        button.performClick();
        // A wrong password leaves the user logged out.
        waitForToast("Invalid email or password");
        assertFalse(prefs().getLoginStatus());
        type(login, R.id.txtPassword, "secret");
        button.performClick();
        // The login reply comes later, so the test polls the stored status.
        waitFor(() -> prefs().getLoginStatus());
        // The stored user's id must match the one register returned.
        assertEquals(userId, prefs().getUser().getUser_id());
        // After login, the back stack is down to one entry and the title bar shows.
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertEquals(View.VISIBLE, activity.titleBar.getVisibility());
    }

    @Test
    public void aLogInThatEndsAfterTheScreenIsGoneStillStoresTheUser() throws Exception {
        register("Amna", "amna@example.com");
        // setup runs create, start and resume while keeping the controller, so the test can tear
        // the activity down.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment login = openLogin(controller.get());
        type(login, R.id.txtEmailAddress, "amna@example.com");
        type(login, R.id.txtPassword, "secret");
        login.getView().findViewById(R.id.btnLogin).performClick();
        // The activity is destroyed before the reply arrives, and the login must still be stored.
        controller.pause().stop().destroy();
        waitFor(() -> prefs().getLoginStatus());
    }

    @Test
    public void forgottenPasswordSendsAValidEmail() throws Exception {
        register("Amna", "amna@example.com");
        Fragment login = openLogin(launch());
        login.getView().findViewById(R.id.txtForgotPassword).performClick();
        // The dialog is a child fragment of the login screen and appears later.
        waitFor(() -> login.getChildFragmentManager().findFragmentByTag(ForgotPasswordDialog.TAG) != null);
        DialogFragment dialog = (DialogFragment) login.getChildFragmentManager().findFragmentByTag(ForgotPasswordDialog.TAG);
        EditText email = (EditText) dialog.getView().findViewById(R.id.edtEmail);

        // Text without an @ fails locally with the email error.
        email.setText("amna at example");
        dialog.getView().findViewById(R.id.btnSend).performClick();
        assertEquals("Email address not valid", email.getError().toString());
        email.setText("nobody@example.com");
        dialog.getView().findViewById(R.id.btnSend).performClick();
        // An unknown address gets a toast, and the dialog stays open for another try.
        waitForToast("No account has this email");
        assertNotNull(login.getChildFragmentManager().findFragmentByTag(ForgotPasswordDialog.TAG));
        email.setText("amna@example.com");
        dialog.getView().findViewById(R.id.btnSend).performClick();
        waitForToast("Email sent successfully");
        // A known address closes the dialog after the success toast.
        waitFor(() -> login.getChildFragmentManager().findFragmentByTag(ForgotPasswordDialog.TAG) == null);
    }

    @Test
    public void registerNeedsTheTermsAndLogsTheNewUserIn() throws Exception {
        register("Amna", "amna@example.com");
        MainActivity activity = launch();
        openLogin(activity).getView().findViewById(R.id.txtRegister).performClick();
        Fragment register = fragment(activity, RegisterFragment.TAG);
        // Spaces around the name and email are typed on purpose; the email is later read back
        // trimmed.
        type(register, R.id.txtName, " Bilal ");
        type(register, R.id.txtEmailAddress, " amna@example.com ");
        type(register, R.id.txtPassword, "pass");
        View signUp = register.getView().findViewById(R.id.btnSignUp);

        signUp.performClick();
        // Without the terms box checked, sign-up is refused with a toast.
        waitForToast("Please accept terms and conditions");
        ((CheckBox) register.getView().findViewById(R.id.chkTerms)).setChecked(true);
        signUp.performClick();
        // The address already belongs to the account registered at the start.
        waitForToast("This email is already registered");
        // The field now holds the email with its spaces removed.
        assertEquals("amna@example.com", ((EditText) register.getView().findViewById(R.id.txtEmailAddress)).getText().toString());
        type(register, R.id.txtEmailAddress, "bilal@example.com");
        signUp.performClick();
        waitFor(() -> prefs().getLoginStatus());
        // The expected id is 2 because this is the second account made in the test.
        assertEquals("2", prefs().getUser().getUser_id());
        // Checks on the server that the new account logs in with the chosen password.
        assertEquals(true, post("/users/loginuser/", "email", "bilal@example.com", "password", "pass").get("success"));
        // Success removes the registration screen and lands on Home.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(RegisterFragment.TAG) == null);
        fragment(activity, HomeFragment.TAG);
    }

    @Test
    public void registersBackButtonGoesBack() throws Exception {
        MainActivity activity = launch();
        openLogin(activity).getView().findViewById(R.id.txtRegister).performClick();
        fragment(activity, RegisterFragment.TAG).getView().findViewById(R.id.btnBack).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(RegisterFragment.TAG) == null);
        fragment(activity, LoginFragment.TAG);
    }

    @Test
    public void facebookSignUpFillsRegistrationWithTheAccount() throws Exception {
        Map<String, Object> account = new HashMap<String, Object>();
        account.put("email", "sara@example.com");
        account.put("first_name", "Sara");
        account.put("last_name", "Khan");
        // A fake signed-in Facebook user supplies the account details that sign-up reads.
        Session.setSignedInUser(new GraphUser(account));
        MainActivity activity = launch();
        openLogin(activity).getView().findViewById(R.id.btnFacebook).performClick();

        Fragment register = fragment(activity, RegisterFragment.TAG);
        assertEquals("sara@example.com", ((EditText) register.getView().findViewById(R.id.txtEmailAddress)).getText().toString());
        // The email is copied as is; first and last name are joined with one space.
        assertEquals("Sara Khan", ((EditText) register.getView().findViewById(R.id.txtName)).getText().toString());
        // Signing up also asks for the publish permission.
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
    }

    @Test
    public void facebookSharesReportBackAndTheMeRequestFailsWithoutAnAccount() throws Exception {
        // No Facebook user, so the session is not open.
        Session.setSignedInUser(null);
        final List<String> replies = new ArrayList<String>();
        // Records each share reply as its message plus the success flag, and each user lookup as
        // user plus the user.
        IFacebookHelper listener = new IFacebookHelper() {
            public void getUserLists(List<GraphUser> userList) {
            }

            public void getAccessToken(String accessToken) {
            }

            public void sharePostResponse(String message, boolean isSuccess) {
                replies.add(message + " " + isSuccess);
            }

            public void getFbUserDetails(GraphUser user) {
                replies.add("user " + user);
            }
        };
        FacebookHelper helper = new FacebookHelper(launch(), listener, false);
        helper.requestShareStatus(Session.getActiveSession(), "hello");
        helper.uploadFacebookImageRequest(null, "hello");
        // With a closed session, the two share calls yield exactly one reply, the closed-session
        // message.
        waitFor(() -> replies.size() == 1);
        assertEquals("Session is not open false", replies.get(0));

        // Sign-up with no account reports a null user.
        helper.startSignUp();
        waitFor(() -> replies.size() == 2);
        assertEquals("user null", replies.get(1));
        helper.requestShareStatus(Session.getActiveSession(), "hello");
        helper.sendPicturePost(Session.getActiveSession(), "hello", "caption", "http://127.0.0.1/p.jpg");
        helper.requestVideoUpload(Session.getActiveSession(), new java.io.File("missing.mp4"));
        waitFor(() -> replies.size() == 4);
        // The two share messages differ in case and the full stop, so each is matched exactly.
        assertEquals("Status shared Successfully. true", replies.get(2));
        assertEquals("Status shared successfully true", replies.get(3));
    }

    @Test
    public void settingsShowAboutAndStoreEachToggle() throws Exception {
        logIn(register("Amna", "amna@example.com"));
        // Logged in with beep on; the asserts below expect vibration off and QR on by default.
        prefs().setBeepEnabled(true);
        MainActivity activity = launch();
        activity.findViewById(R.id.header_btn_right).performClick();
        Fragment settings = fragment(activity, SettingsFragment.TAG);
        // Login is hidden while someone is logged in.
        assertEquals(View.GONE, settings.getView().findViewById(R.id.btnLogin).getVisibility());
        ToggleButton beep = (ToggleButton) settings.getView().findViewById(R.id.toggleBeep);
        assertTrue(beep.isChecked());
        assertTrue(((ToggleButton) settings.getView().findViewById(R.id.toggleQRcode)).isChecked());
        assertFalse(((ToggleButton) settings.getView().findViewById(R.id.toggleVibration)).isChecked());

        // Each toggle stores its new state as soon as it is clicked.
        beep.performClick();
        settings.getView().findViewById(R.id.toggleVibration).performClick();
        settings.getView().findViewById(R.id.toggleQRcode).performClick();
        settings.getView().findViewById(R.id.toggleBarcode).performClick();
        Context app = RuntimeEnvironment.getApplication();
        // Beep and vibration live in the app's own preference file, while the decode switches live
        // in the default shared preferences that the scanner reads.
        assertFalse(app.getSharedPreferences("prefrences", Context.MODE_PRIVATE).getBoolean("isBeepEnabled", true));
        assertTrue(app.getSharedPreferences("prefrences", Context.MODE_PRIVATE).getBoolean("isVibrateEnabled", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preferences_decode_QR", true));
        // The barcode toggle drives the 1D product switch.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preferences_decode_1D_product", true));

        settings.getView().findViewById(R.id.btnAboutUs).performClick();
        Fragment about = fragment(activity, AboutUsFragment.TAG);
        assertNotNull(findViewWithText(about.getView(), app.getString(R.string.about_us_text)));
        // Back from About returns to settings.
        activity.onBackPressed();
        settings = fragment(activity, SettingsFragment.TAG);
        settings.getView().findViewById(R.id.btnLogout).performClick();
        // Logout clears the login status at once, then settings closes and About is gone too.
        assertFalse(prefs().getLoginStatus());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) == null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AboutUsFragment.TAG));
    }
}
