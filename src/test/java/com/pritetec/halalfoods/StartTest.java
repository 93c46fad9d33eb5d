/*
 * Checks MainActivity's starting screen and its back navigation. Launch must show the HALAL FOOD
 * title, HomeFragment with its home radio button checked, and HomeListingFragment in that
 * fragment's own holder. From Settings, back must return home without finishing, and only a second
 * back finishes the activity.
 */
package com.pritetec.halalfoods;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.fragments.HomeFragment;
import com.pritetec.halalfoods.fragments.HomeListingFragment;
import com.pritetec.halalfoods.fragments.SettingsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void mainActivityOpensHomeWithItsListAndTitleBar() {
        MainActivity activity = launch();

        assertEquals("HALAL FOOD", ((TextView) activity.findViewById(R.id.txt_subHead)).getText().toString());
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        assertTrue(((RadioButton) home.getView().findViewById(R.id.rdoMyHome)).isChecked());
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof HomeListingFragment);
    }

    @Test
    public void backOnSettingsReturnsHomeAndBackOnHomeCloses() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.header_btn_right).performClick();
        fragment(activity, SettingsFragment.TAG);
        // Back is pressed only after the progress bar has left VISIBLE, so any loading on the
        // screen has ended first.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);

        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) == null);
        // The first back only pops Settings; finishing here would mean back skipped the home
        // screen.
        assertFalse(activity.isFinishing());
        fragment(activity, HomeFragment.TAG);
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
