/*
 * About screen, opened from the settings screen. Each time it resumes, the shared title bar is set
 * to show only Back and an About Us heading.
 */
package com.pritetec.halalfoods.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.ui.views.TitleBar;

/**
 * Shows the about text.
 */
public class AboutUsFragment extends BaseFragment {
    /**
     * Tag used to find this screen by name, as the tests do.
     */
    public static String TAG = "AboutUsFragment";

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        return inflater.inflate(R.layout.fragment_about_us, null);
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showBackButton();
        titleBar.setSubHeading("About Us");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so coming back from another screen restores this screen's
        // title bar.
        setTitleBar(getTitleBar());
    }
}
