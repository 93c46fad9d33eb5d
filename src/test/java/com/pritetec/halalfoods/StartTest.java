package com.pritetec.halalfoods;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.fragments.HomeFragment;
import com.pritetec.halalfoods.fragments.HomeListingFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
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
}
