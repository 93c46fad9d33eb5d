/*
 * Base activity that shows one screen at a time as a fragment in a single container and keeps a
 * back stack of them. Subclasses name the container through getDockFrameLayoutId.
 * addDockableFragment replaces what is shown and records the step, so Back restores the earlier
 * screen. Each new instance also records itself as the current activity that renewContext returns.
 */
package com.pritetec.halalfoods.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pritetec.halalfoods.helpers.HalalFoodsAppPreferenceHelper;
import com.pritetec.halalfoods.interfaces.LoadingListener;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import roboguice.activity.RoboFragmentActivity;

/**
 * Hosts dockable fragments in one frame layout. Each fragment added gets its own back stack entry.
 */
public abstract class DockActivity extends RoboFragmentActivity implements LoadingListener {

    /**
     * Injected by RoboGuice for subclasses to use.
     */
    @Inject
    protected HalalFoodsAppPreferenceHelper prefHelper;

    /**
     * The latest created activity, handed to callbacks that were made with a null context.
     */
    private static DockActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten by each new instance and never cleared in this class.
        currentActivity = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    /**
     * Returns whichever instance ran onCreate last, or null before any has.
     */
    public static DockActivity renewContext() {
        return currentActivity;
    }

    public void addDockableFragment(Fragment frag, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragments already in the container. The same tag names the back
        // stack entry and lets the fragment be found again by tag.
        transaction.replace(getDockFrameLayoutId(), frag, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Back on the last entry (Home) closes the app instead of leaving an empty frame.
     */
    @Override
    public void onBackPressed() {
        // A count of 1 means only the first added fragment is left.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        else
            super.onBackPressed();
    }

    /**
     * Pops the back stack down to the given entry, that entry included.
     */
    public void popBackStackTillEntry(int entryIndex) {
        FragmentManager manager = getSupportFragmentManager();
        // An index at or past the count does nothing. With entries 0 to 3 and index 1, entries 1,
        // 2 and 3 are popped and entry 0 stays.
        if (manager.getBackStackEntryCount() > entryIndex) {
            manager.popBackStack(manager.getBackStackEntryAt(entryIndex).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public abstract boolean isLoggedIn();

    /**
     * The id of the container that addDockableFragment replaces into.
     */
    public abstract int getDockFrameLayoutId();
}
