/*
 * Collects a name, email and password, requires the terms box and valid fields, and creates an
 * account through the web service. newInstance stores an optional email and name in static fields,
 * and onStart copies them into the inputs. A prefill given to one instance therefore applies to
 * later ones until it is overwritten. On a successful reply the user is saved and marked logged
 * in, the back stack is popped to entry 0 and the home screen is added. The title bar is
 * configured and then hidden on every resume.
 */
package com.pritetec.halalfoods.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.User;
import com.pritetec.halalfoods.entities.UserWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.views.AnyEditTextView;
import com.pritetec.halalfoods.ui.views.CustomButton;
import com.pritetec.halalfoods.ui.views.TitleBar;

import retrofit.client.Response;

import roboguice.inject.InjectView;

public class RegisterFragment extends BaseFragment implements View.OnClickListener
{

    public static String TAG = "RegisterFragment";

    /**
     * These are static, so the values outlive the instance. Passing nulls to newInstance leaves
     * the inputs as the user typed them.
     */
    private static String mFullName = null, mEmail = null;

    @InjectView(R.id.txtEmailAddress)AnyEditTextView txtEmailAddress;
    @InjectView(R.id.txtName)AnyEditTextView txtName;
    @InjectView(R.id.txtPassword)AnyEditTextView txtPassword;
    @InjectView(R.id.btnBack)CustomButton btnBack;
    @InjectView(R.id.btnSignUp)CustomButton btnSignUp;
    @InjectView(R.id.chkTerms)CheckBox chkTerms;
    protected User mUser;

    public static RegisterFragment newInstance(String email, String fullName)
    {
        mEmail = email;
        mFullName = fullName;
        return new RegisterFragment();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, so a stored prefill overwrites whatever the user typed whenever the
        // fragment is restarted.
        if (mFullName != null)
        {
            txtName.setText(mFullName);
        }
        if (mEmail != null)
        {
            txtEmailAddress.setText(mEmail);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBack.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showMenuButton();
        titleBar.setSubHeading("Register");
        // The heading and buttons are set, and then the whole bar is hidden for this screen.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.setTitleBar(getTitleBar());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            case R.id.btnSignUp:
                // The terms box is checked first. If it is unchecked, no trimming, validation or
                // request happens.
                if (!chkTerms.isChecked())
                {
                    UIHelper.showLongToastInCenter(getDockActivity(), "Please accept terms and conditions");
                }
                else
                {
                    // Writes the trimmed values back into the inputs so validation and the request
                    // both see the same text. For example, " abc " becomes "abc".
                    txtName.setText(txtName.getText().toString().trim());
                    txtEmailAddress.setText(txtEmailAddress.getText().toString().trim());
                    txtPassword.setText(txtPassword.getText().toString().trim());
                    if (testValidity())
                    {
                        // Pairs with the loadingFinished call at the start of success.
                        loadingStarted();
                        webService.createUser(txtName.getText().toString(), txtEmailAddress.getText().toString(), txtPassword.getText().toString(), new RetrofitNetworkHandling<WebResponse<UserWrapper>>(getActivity())
                        {
                            @Override
                            public void success(WebResponse<UserWrapper> arrayWrapperWebResponse, Response response)
                            {
                                loadingFinished();
                                if (arrayWrapperWebResponse.isSuccess())
                                {
                                    // The user is stored and the login flag set only on a
                                    // successful reply. The back stack is popped to entry 0 before
                                    // the home screen is added on top.
                                    mUser = arrayWrapperWebResponse.getResult().getUser();
                                    prefHelper.putUser(mUser);
                                    getDockActivity().popBackStackTillEntry(0);
                                    prefHelper.setLoginStatus(true);
                                    getDockActivity().addDockableFragment(HomeFragment.newInstance(), HomeFragment.TAG);

                                }
                                else
                                    UIHelper.showLongToastInCenter(getDockActivity(), arrayWrapperWebResponse.getMessage());

                            }
                        });

                    }
                }
                break;
        }

    }

    private boolean testValidity()
    {
        // Short-circuits in the order name, email, password. Checking stops at the first input
        // whose own testValidity fails.
        return txtName.testValidity() && txtEmailAddress.testValidity() && txtPassword.testValidity();
    }

}
