/*
 * Hosts a three-tab home screen. Each radio button in one group puts a different listing into the
 * fragmentHolder container and sets a matching title-bar mode. onViewCreated registers this
 * fragment as the group's listener and then clicks the home button, so the first listing and mode
 * come through the same onCheckedChanged path as a user tap. The last mode is stored in
 * mTitleBarMode so onResume can apply it again. A search submitted from the title bar goes to the
 * web service, with the user id added when logged in.
 */
package com.pritetec.halalfoods.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.views.TitleBar;

import roboguice.inject.InjectView;

public class HomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Mode codes that resetTitleBar switches on and stores in mTitleBarMode. Each maps to one
     * setTitleBarModeType method.
     */
    final int HOME = 0;
    final int DISS = 1;
    final int POST = 2;
    public static String TAG = "HomeFragment";
    @InjectView(R.id.rdoMyHome)
    RadioButton rdoMyHome;
    @InjectView(R.id.rdoMyDiscussions)
    RadioButton rdoMyDiscussions;
    @InjectView(R.id.rdoMyPosts)
    RadioButton rdoMyPosts;
    @InjectView(R.id.rdoGroup)
    RadioGroup rdoGroup;
    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> searchCallback;
    /**
     * Starts at HOME. It changes only in resetTitleBar and is read back by onResume.
     */
    int mTitleBarMode = HOME;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must be registered before the performClick below, or that click would check the
        // button without loading any child listing.
        rdoGroup.setOnCheckedChangeListener(this);
        // If font loading fails, the trace is printed and the buttons keep their default typeface.
        // It is also skipped when there is no dock activity.
        try {
            if (getDockActivity() != null) {
                rdoMyHome.setTypeface(Typeface.createFromAsset(getDockActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
                rdoMyPosts.setTypeface(Typeface.createFromAsset(getDockActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
                rdoMyDiscussions.setTypeface(Typeface.createFromAsset(getDockActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clicking the radio button checks it, which fires onCheckedChanged with rdoMyHome's id.
        // That loads HomeListingFragment and applies the HOME title-bar mode.
        rdoMyHome.performClick();
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showSettingsButtonRight();
        titleBar.setSubHeading("HALAL FOOD");

        titleBar.setOnSearchActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // The text is not trimmed here, so a query of only spaces is still sent. Empty
                // text only logs and makes no request.
                if (v.getText().toString().length() != 0) {

                    if (prefHelper.getLoginStatus()) {
                        webService.searchProductsWithUserId(
                                v.getText().toString(), prefHelper.getUser()
                                        .getUser_id(), searchCallback);
                    } else {
                        webService.searchProducts(
                                v.getText().toString(), searchCallback);
                    }
                } else {
                    Log.i("onEditorActionDone", "no Text");
                }
                // Returning false leaves the editor action unconsumed, so the view's default
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the mode stored by the last tab change, not always HOME.
        resetTitleBar(mTitleBarMode);
    }

    private void replaceFragment(Fragment frag) {
        // Uses the child fragment manager, so the listings live inside this fragment. replace
        // swaps out whatever child is currently in fragmentHolder.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentHolder, frag);
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All three buttons are recoloured on every change, because checking one button unchecks
        // another. Each button gets white if checked and greenish otherwise.
        toggleTextColor(rdoMyHome);
        toggleTextColor(rdoMyDiscussions);
        toggleTextColor(rdoMyPosts);

        switch (checkedId) {
            case R.id.rdoMyHome:
                replaceFragment(HomeListingFragment.newInstance());
                resetTitleBar(HOME);
                break;

            case R.id.rdoMyDiscussions:
                replaceFragment(DiscussionsListingFragment.newInstance());
                resetTitleBar(DISS);
                break;

            case R.id.rdoMyPosts:
                getTitleBar().hideButtons();
                // Logged-out users get the login prompt in place of their posts.
                replaceFragment(prefHelper.getLoginStatus() ? PostsListingFragment.newInstance() : PromptToLoginFragment.newInstance());
                resetTitleBar(POST);
                break;

            default:
                break;
        }
    }

    /**
     * The mode is stored before the switch, so an unknown value is still recorded but leaves the
     * title bar untouched.
     */
    private void resetTitleBar(int titleBarMode) {
        mTitleBarMode = titleBarMode;

        switch (titleBarMode) {
            case HOME:
                setTitleBarModeTypeOne(getTitleBar());
                break;
            case DISS:
                setTitleBarModeTypeTwo(getTitleBar());
                break;
            case POST:
                setTitleBarModeTypeThree(getTitleBar());
                break;

            default:
                break;
        }

    }

    private void setTitleBarModeTypeOne(TitleBar titleBar) {
        titleBar.hideButtons();
        titleBar.showSettingsButtonRight();
        titleBar.showSearchButton();
        titleBar.setSubHeading("HALAL FOOD");
    }

    /**
     * Shows the same buttons as mode one, plus the add-item button when logged in.
     */
    private void setTitleBarModeTypeTwo(TitleBar titleBar) {
        titleBar.hideButtons();
        titleBar.setSubHeading("HALAL FOOD");
        if (prefHelper.getLoginStatus()) {
            titleBar.showAddItemButton();
        }
        titleBar.showSearchButton();
        titleBar.showSettingsButtonRight();
    }

    /**
     * Shows the same buttons as mode two, only called in a different order.
     */
    private void setTitleBarModeTypeThree(TitleBar titleBar) {
        titleBar.hideButtons();
        if (prefHelper.getLoginStatus()) {
            titleBar.showAddItemButton();
        }
        titleBar.showSettingsButtonRight();
        titleBar.showSearchButton();
        titleBar.setSubHeading("HALAL FOOD");
    }

    void toggleTextColor(CompoundButton rdoButton) {
        rdoButton.setTextColor(rdoButton.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.greenish));
    }

}
