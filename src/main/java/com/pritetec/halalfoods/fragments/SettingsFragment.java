/*
 * Shows login, about and logout buttons plus four toggles for barcode, QR code, beep and
 * vibration, each backed by a preference. onViewCreated loads every toggle from prefHelper before
 * attaching the change listener, so loading the stored values writes nothing back. After that,
 * onCheckedChanged saves each flip at once. Only one of login or logout is made visible, based on
 * the stored login status.
 */
package com.pritetec.halalfoods.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.ui.views.TitleBar;

import roboguice.inject.InjectView;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    @InjectView(R.id.btnLogin)ImageButton btnLogin;
    @InjectView(R.id.btnAboutUs)ImageButton btnAboutUs;
    @InjectView(R.id.btnLogout)ImageButton btnLogout;
    @InjectView(R.id.toggleBarcode)ToggleButton toggleBarcode;
    @InjectView(R.id.toggleQRcode) ToggleButton toggleQRcode;
    @InjectView(R.id.toggleBeep)ToggleButton toggleBeep;
    @InjectView(R.id.toggleVibration)ToggleButton toggleVibration;

    public static String TAG = "SettingsFragment";

    public static SettingsFragment newInstance()
    {
        SettingsFragment f = new SettingsFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v  = inflater.inflate(R.layout.fragment_settings, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the barcode toggle gets the extra left padding.
        setCheckBoxPadding(toggleBarcode);
        btnAboutUs.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Makes visible only the button for the other state: logout when logged in, login
        // otherwise.
        if(prefHelper.getLoginStatus())
        {
            btnLogout.setVisibility(View.VISIBLE);
        }
        else
            btnLogin.setVisibility(View.VISIBLE);
        // Values are set before the listeners are attached, so these setChecked calls do not reach
        // onCheckedChanged and rewrite the same preferences.
        toggleBarcode.setChecked(prefHelper.getBarCodeEnabled());
        toggleBeep.setChecked(prefHelper.getisBeepEnabled());
        toggleQRcode.setChecked(prefHelper.getQREnabled());
        toggleVibration.setChecked(prefHelper.getVibrationEnabled());
        toggleBarcode.setOnCheckedChangeListener(this);
        toggleBeep.setOnCheckedChangeListener(this);
        toggleQRcode.setOnCheckedChangeListener(this);
        toggleVibration.setOnCheckedChangeListener(this);

    }

    @Override
    public void setTitleBar(TitleBar titleBar)
    {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showBackButton();
        titleBar.setSubHeading("Settings");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.setTitleBar(getTitleBar());
    }

    /**
     * Adds 10 density-independent pixels to the existing left padding, converted to pixels and
     * rounded. At density 2.0 that is (int)(10*2.0+0.5) = 20 pixels. Each call adds again, so two
     * calls on one button double the extra.
     */
    private void setCheckBoxPadding(ToggleButton checkBox) {
        // Get the resource configuration information.
        final float scale = getResources().getDisplayMetrics().density;

        // Call padding function on the checkbox obj
        checkBox.setPadding(
                checkBox.getPaddingLeft()+(int)(10.0f*scale+0.5f),
                checkBox.getPaddingTop(),
                checkBox.getPaddingRight(),
                checkBox.getPaddingBottom()
        );
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnLogin:
                getDockActivity().addDockableFragment(LoginFragment.newInstance(), LoginFragment.TAG);
                break;
            case R.id.btnAboutUs:
                getDockActivity().addDockableFragment(AboutUsFragment.newInstance(), AboutUsFragment.TAG);
                break;
            // Logout only clears the login flag and pops the back stack to entry 1. The stored
            // user object is not removed here.
            case R.id.btnLogout:
                prefHelper.setLoginStatus(false);
                getDockActivity().popBackStackTillEntry(1);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Each toggle writes only its own preference, and any other id is ignored.
        switch (buttonView.getId())
        {
            case R.id.toggleBarcode:
                prefHelper.setBarCodeEnabled(isChecked);
                break;
            case R.id.toggleQRcode:
                prefHelper.setQREnabled(isChecked);
                break;
            case R.id.toggleBeep:
                prefHelper.setBeepEnabled(isChecked);
                break;
            case R.id.toggleVibration:
                prefHelper.setVibrationEnabled(isChecked);
                break;
        }
    }
}
