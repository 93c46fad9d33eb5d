/*
 * Exercises searching the home feed and browsing the discussions tab of MainActivity. Each test
 * seeds a user and products on the test server through AppTestCase helpers, launches the activity,
 * drives views found by id, and waits for adapters to fill before reading rows. Every search
 * passes through the search helper, which opens the field from the left header button and fires
 * the keyboard search action. A tapped row is checked through the DiscussionsDetailFragment found
 * by its tag.
 */
package com.pritetec.halalfoods;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.fragments.DiscussionsDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DiscussionsListingTest extends AppTestCase {

    /**
     * Returns the new user's id so a test can log in as the owner of all three products.
     */
    private String setUpProducts() throws Exception {
        String userId = register("Amna", "amna@example.com");
        addProduct(userId, "Milk", "1", "3", "111");
        addProduct(userId, "Chocolate Milk", "2", "2", "222");
        addProduct(userId, "Crisps", "1", "5", "333");
        return userId;
    }

    private void search(MainActivity activity, String text) {
        activity.findViewById(R.id.header_btn_left).performClick();
        TextView field = (TextView) activity.findViewById(R.id.edtSearch);
        // Asserting visibility first means a failure here points at the header button not
        // revealing the field, not at the search itself.
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homeSearchListsMatchesAndCancelBringsTheFeedBack() throws Exception {
        setUpProducts();
        MainActivity activity = launch();
        // Waiting for all three feed rows keeps the first load from racing the search and the
        // visibility checks that follow.
        waitFor(() -> ((ListView) activity.findViewById(R.id.homeListView)).getAdapter().getCount() == 3);
        ListView results = (ListView) activity.findViewById(R.id.searchListViewHome);

        // A query of only spaces must not start a search, so the results list keeps no adapter.
        search(activity, "   ");
        assertNull(results.getAdapter());
        // Upper-case MILK must match Milk and Chocolate Milk but not Crisps, giving two rows: case
        // is ignored and part of a title is enough.
        search(activity, "MILK");
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.homeListView).getVisibility());
        View row = laidOut(results).getChildAt(0);
        assertEquals("Milk", ((TextView) row.findViewById(R.id.txtItemTitle)).getText().toString());
        assertEquals("Amna", ((TextView) row.findViewById(R.id.txtItemTalker)).getText().toString());

        search(activity, "tea");
        waitForToast("No posts found");
        // Cancel must swap the lists back, leaving the feed visible and the results gone.
        activity.findViewById(R.id.textCancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeListView).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        search(activity, "crisps");
        waitFor(() -> results.getAdapter().getCount() == 1);
        laidOut(results).getChildAt(0).performClick();
        assertEquals("Crisps", ((TextView) fragment(activity, DiscussionsDetailFragment.TAG).getView().findViewById(R.id.postTitle)).getText().toString());
    }

    @Test
    public void discussionsTabGroupsProductsByCategoryAndOpensOne() throws Exception {
        logIn(setUpProducts());
        MainActivity activity = launch();
        activity.findViewById(R.id.rdoMyDiscussions).performClick();
        waitFor(() -> activity.findViewById(R.id.discussionslistview) != null
                && ((ExpandableListView) activity.findViewById(R.id.discussionslistview)).getExpandableListAdapter() != null);
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.discussionslistview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_btn_second_left).getVisibility());

        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("Confectionery", groups.getExpandableListAdapter().getGroup(0));
        assertEquals("Dairy", groups.getExpandableListAdapter().getGroup(1));
        // With group 0 still collapsed, flat position 0 is its header, 1 is the Dairy header and 2
        // is Dairy's first child, expected to be Milk.
        groups.expandGroup(1);
        View row = laidOut(groups).getChildAt(2);
        assertEquals("Milk", ((TextView) row.findViewById(R.id.txtItemTitle)).getText().toString());
        row.performClick();
        assertEquals("Milk", ((TextView) fragment(activity, DiscussionsDetailFragment.TAG).getView().findViewById(R.id.postTitle)).getText().toString());
    }

    @Test
    public void withNoProductsTheDiscussionsTabSaysSoAndHidesAddItemLoggedOut() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.rdoMyDiscussions).performClick();
        waitForToast("No discussions active");
        assertEquals(View.GONE, activity.findViewById(R.id.header_btn_second_left).getVisibility());
    }
}
