/*
 * Shared base for the app's screens. Each gets an injected preference helper, a web service made
 * when the fragment is constructed, typed access to its host activity, and the title bar that
 * MainActivity owns. loadingStarted and loadingFinished pass through to the host only while the
 * fragment is attached.
 */
package com.pritetec.halalfoods.fragments.abstracts;

import com.pritetec.halalfoods.activities.DockActivity;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.helpers.HalalFoodsAppPreferenceHelper;
import com.pritetec.halalfoods.retro.WebService;
import com.pritetec.halalfoods.retro.WebServiceFactory;
import com.pritetec.halalfoods.ui.views.TitleBar;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * Gives every screen the preference helper, the web service, its host activity and the shared
 * title bar.
 */
public abstract class BaseFragment extends RoboFragment {

    @Inject
    protected HalalFoodsAppPreferenceHelper prefHelper;

    /**
     * Made per fragment instance, when the fragment is constructed.
     */
    protected WebService webService = WebServiceFactory.getInstanceWithBasicGsonConversion();

    protected DockActivity getDockActivity() {
        return (DockActivity) getActivity();
    }

    /**
     * The cast throws ClassCastException under any other host, and getTitleBar depends on it.
     */
    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected TitleBar getTitleBar() {
        return getMainActivity().titleBar;
    }

    /**
     * Does nothing here; screens override it to set up the shared bar.
     */
    public void setTitleBar(TitleBar titleBar) {
    }

    protected void loadingStarted() {
        // getActivity is null once the fragment is detached, so these calls then do nothing.
        if (getDockActivity() != null)
            getDockActivity().onLoadingStarted();
    }

    protected void loadingFinished() {
        if (getDockActivity() != null)
            getDockActivity().onLoadingFinished();
    }
}
