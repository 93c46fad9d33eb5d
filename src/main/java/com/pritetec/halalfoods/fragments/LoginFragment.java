/*
 * Handles sign-in by email and password, and starts Facebook sign-up, registration and password
 * recovery. A successful login stores the user and the logged-in flag in prefHelper, then pops the
 * dock back stack to entry 1. A failed login shows the server's message. The Facebook button
 * disables itself and starts a FacebookHelper, and onActivityResult forwards results to that
 * helper. When getFbUserDetails arrives, the button is enabled again and RegisterFragment opens
 * prefilled with the Facebook email and full name. The title bar is hidden on this screen.
 */
package com.pritetec.halalfoods.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.UserWrapper;
import com.pritetec.halalfoods.facebook.FacebookHelper;
import com.pritetec.halalfoods.facebook.IFacebookHelper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.dialogs.ForgotPasswordDialog;
import com.pritetec.halalfoods.ui.views.AnyEditTextView;
import com.pritetec.halalfoods.ui.views.CustomButton;
import com.pritetec.halalfoods.ui.views.TitleBar;
import com.facebook.model.GraphUser;

import java.util.List;

import retrofit.client.Response;

import roboguice.inject.InjectView;

public class LoginFragment extends BaseFragment implements View.OnClickListener, IFacebookHelper {

    public static String TAG = "LoginFragment";
    @InjectView(R.id.txtEmailAddress)
    AnyEditTextView txtEmailAddress;
    @InjectView(R.id.txtPassword)
    AnyEditTextView txtPassword;
    @InjectView(R.id.btnLogin)
    CustomButton btnLogin;
    @InjectView(R.id.btnFacebook)
    CustomButton btnFacebook;
    @InjectView(R.id.txtRegister)
    TextView txtRegister;
    @InjectView(R.id.txtForgotPassword)
    TextView txtForgotPassword;
    /**
     * Stays null until the Facebook button is pressed. It receives the activity results forwarded
     * by onActivityResult.
     */
    public FacebookHelper fbHelper;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtRegister.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        // ADJUST_PAN pans the window so the focused field stays above the soft keyboard. The
        // setting applies to the whole activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showMenuButton();
        titleBar.setSubHeading("Login");
        // The buttons and subheading are set, but the bar is then hidden on this screen.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleBar(getTitleBar());
    }

    /**
     * Shows the dialog in the child fragment manager, replacing any earlier
     * one with the same tag.
     */
    private void prepareAndShowDialog(DialogFragment frag, String TAG) {
        // Any earlier dialog with this tag is removed in the same transaction. Adding the
        // transaction to the back stack lets back dismiss the dialog. DialogFragment.show commits
        // the transaction.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        frag.show(transaction, TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtRegister:
                // Passing nulls opens registration with no prefilled email or name.
                getDockActivity().addDockableFragment(RegisterFragment.newInstance(null, null), RegisterFragment.TAG);
                break;
            case R.id.txtForgotPassword:
                prepareAndShowDialog(ForgotPasswordDialog.newInstance(), ForgotPasswordDialog.TAG);
                break;
            case R.id.btnLogin:
                if (testValidity()) {
                    // Loading starts before the request, and loadingFinished is the first step of
                    // the success callback.
                    loadingStarted();
                    webService.loginUser(
                            txtEmailAddress.getText().toString(), txtPassword
                                    .getText().toString(),
                            new RetrofitNetworkHandling<WebResponse<UserWrapper>>(getActivity()) {

                                @Override
                                public void success(
                                        WebResponse<UserWrapper> webResponse,
                                        Response response) {
                                    loadingFinished();
                                    if (webResponse
                                            .isSuccess()) {
                                        // The user is stored before the login flag is set, so code
                                        // that sees the flag can also read the user.
                                        prefHelper
                                                .putUser(webResponse
                                                        .getResult()
                                                        .getUser());
                                        prefHelper.setLoginStatus(true);
                                        // Skipped if the fragment has been detached by the time
                                        // the response arrives.
                                        if (getDockActivity() != null)
                                            getDockActivity().popBackStackTillEntry(1);
                                    } else {
                                        if (getDockActivity() != null) {
                                            UIHelper.showLongToastInCenter(
                                                    getDockActivity(),
                                                    webResponse.getMessage());
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.btnFacebook:
                // Stays disabled until getFbUserDetails enables it again, so a second tap cannot
                // start another sign-up.
                btnFacebook.setEnabled(false);
                fbHelper = new FacebookHelper(getDockActivity(), this, false);
                fbHelper.startSignUp();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Facebook login result on to the helper, which then reports through the
        // IFacebookHelper callbacks below.
        fbHelper.onActivityResult(requestCode, resultCode, data);
    }

    private boolean testValidity() {
        // With &&, the password is checked only when the email passes.
        return txtEmailAddress.testValidity() && txtPassword.testValidity();
    }

    @Override
    public void sharePostResponse(String response, boolean isSuccess) {

    }

    @Override
    public void getAccessToken(final String accessToken) {
        Log.i("getAccessToken", accessToken);
    }

    @Override
    public void getUserLists(List<GraphUser> listFriends) {

    }

    @Override
    public void getFbUserDetails(GraphUser fbUser) {
        btnFacebook.setEnabled(true);
        // The full name joins first and last name with one space. The email is read from the
        // "email" property and cast to String.
        getDockActivity().addDockableFragment(RegisterFragment.newInstance((String) fbUser.getProperty("email"),
                fbUser.getFirstName() + " " + fbUser.getLastName()), RegisterFragment.TAG);
    }
}
