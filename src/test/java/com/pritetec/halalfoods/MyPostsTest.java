/*
 * Covers the My Posts tab: listing a logged-in user's own posts in an expandable list, searching
 * them, swiping a row to reveal edit, delete and share, and editing a post's title, description
 * and picture before asking for it to be saved. openMyPosts seeds two posts and opens the tab. row
 * expands a group and returns the view at a flat position, and swipe feeds a row a synthetic
 * horizontal drag. serverProduct reads a post back from the server so edits can be checked at
 * their source. Failure paths use an unregistered user id, or a post deleted on the server while
 * its screen is open.
 */
package com.pritetec.halalfoods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.fragments.LoginFragment;
import com.pritetec.halalfoods.fragments.PostDetailFragment;
import com.pritetec.halalfoods.fragments.PostsListingFragment;
import com.pritetec.halalfoods.fragments.PromptToLoginFragment;
import com.pritetec.halalfoods.ui.dialogs.SavePostDialog;
import com.pritetec.halalfoods.ui.dialogs.TakePicDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPostsTest extends AppTestCase {

    /**
     * Seeds Milk and Crisps and votes type 3 on Milk only, so Milk later reads "Don't Know" and
     * Crisps "Not Voted".
     */
    private MainActivity openMyPosts(String userId) throws Exception {
        addProduct(userId, "Milk", "1", "3", "111");
        addProduct(userId, "Crisps", "1", "5", "222");
        // The product id is not known in advance, so it is looked up by name on the server.
        post("/products/voteProduct/", "type", "3", "user_id", userId, "product_id", (String) serverProduct(userId, "Milk").get("product_id"));
        logIn(userId);
        MainActivity activity = launch();
        activity.findViewById(R.id.rdoMyPosts).performClick();
        // Waiting on the adapter as well as the view means the posts have been bound before any
        // row is read.
        waitFor(() -> activity.findViewById(R.id.postslistview) != null
                && ((ExpandableListView) activity.findViewById(R.id.postslistview)).getExpandableListAdapter() != null);
        return activity;
    }

    /**
     * Groups expanded earlier stay expanded, and that shifts flat positions. With group 0 open,
     * position 0 is its header, 1 its child Milk, 2 group 1's header and 3 its child Crisps, hence
     * row(activity, 1, 3).
     */
    private View row(MainActivity activity, int group, int flatPosition) {
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.postslistview);
        groups.expandGroup(group);
        return laidOut(groups).getChildAt(flatPosition);
    }

    /**
     * All three events share one timestamp and a y of 10, and only x moves. So 300 to 250 is a
     * 50-pixel left drag and 300 to 200 a 100-pixel one; the tests expect the shorter drag to
     * leave the row closed and the longer one to open it.
     */
    private void swipe(View row, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> serverProduct(String userId, String name) throws Exception {
        // Returns the first search match; with no match, get(0) on the empty list throws
        // IndexOutOfBoundsException.
        return (Map<String, Object>) ((List<Object>) ((Map<String, Object>) post("/products/myPostSearch", "search", name, "user_id", userId).get("result")).get("Search")).get(0);
    }

    @Test
    public void loggedOutMyPostsPromptsToLogIn() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.rdoMyPosts).performClick();
        waitFor(() -> activity.findViewById(R.id.textPrompt) != null);
        // The prompt must sit in HomeFragment's own child holder rather than replace the whole
        // screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomeFragment").getChildFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof PromptToLoginFragment);
        activity.findViewById(R.id.textPrompt).performClick();
        fragment(activity, LoginFragment.TAG);
    }

    @Test
    public void myPostsListsTheUsersPostsWithTheirVote() throws Exception {
        String userId = register("Amna", "amna@example.com");
        register("Bilal", "bilal@example.com");
        MainActivity activity = openMyPosts(userId);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomeFragment").getChildFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof PostsListingFragment);
        View milk = row(activity, 0, 1);
        assertEquals("Milk", ((TextView) milk.findViewById(R.id.txtItemTitle)).getText().toString());
        assertEquals("Don't Know", ((TextView) milk.findViewById(R.id.txtItemTalker)).getText().toString());
        View crisps = row(activity, 1, 3);
        assertEquals("Not Voted", ((TextView) crisps.findViewById(R.id.txtItemTalker)).getText().toString());

        // A freshly registered user with no posts must get the empty-tab toast instead of a list.
        logIn(register("Chan", "chan@example.com"));
        MainActivity other = launch();
        other.findViewById(R.id.rdoMyPosts).performClick();
        waitForToast("You have made No Posts");
    }

    @Test
    public void searchingMyPostsFindsOnlyTheUsersOwn() throws Exception {
        String userId = register("Amna", "amna@example.com");
        // Another user's Milk Shake also contains "milk", so a count of 1 shows the search keeps
        // to the logged-in user's posts.
        addProduct(register("Bilal", "bilal@example.com"), "Milk Shake", "1", "3", "333");
        MainActivity activity = openMyPosts(userId);
        ListView results = (ListView) activity.findViewById(R.id.searchlistview);
        activity.findViewById(R.id.header_btn_left).performClick();
        EditText field = (EditText) activity.findViewById(R.id.edtSearch);
        field.setText(" ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.setText("milk");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());
        // While results show, the grouped list is hidden, and cancel must bring it back.
        assertEquals(View.GONE, activity.findViewById(R.id.postslistview).getVisibility());
        activity.findViewById(R.id.textCancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postslistview).getVisibility());
    }

    @Test
    public void aSwipeRevealsEditDeleteAndShare() throws Exception {
        String userId = register("Amna", "amna@example.com");
        MainActivity activity = openMyPosts(userId);
        View milk = row(activity, 0, 1);
        swipe(milk, 300, 250);
        assertEquals(View.INVISIBLE, milk.findViewById(R.id.behind).getVisibility());
        swipe(milk, 300, 200);
        assertEquals(View.VISIBLE, milk.findViewById(R.id.behind).getVisibility());

        milk.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser whose wrapped intent carries the text. The list row writes the
        // vote as "Don't Know" with a capital K, unlike the detail screen's share below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("regarding Milk on Halal Foods, and I voted this as Don't Know."));

        milk.findViewById(R.id.btnEdit).performClick();
        assertEquals(View.VISIBLE, activity.editTextContainer.getVisibility());
        activity.editTextTitleChange.setText("Whole Milk");
        // The done action both hides the title editor and sends the new title. The wait re-reads
        // row 1 on every check rather than holding the old milk view.
        activity.editTextTitleChange.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, activity.editTextContainer.getVisibility());
        waitFor(() -> "Whole Milk".equals(((TextView) row(activity, 0, 1).findViewById(R.id.txtItemTitle)).getText().toString()));

        // Deleting Crisps empties its group, so the group count must fall from 2 to 1.
        row(activity, 1, 3).findViewById(R.id.btnDelete).performClick();
        waitForToast("Post deleted");
        waitFor(() -> ((ExpandableListView) activity.findViewById(R.id.postslistview)).getExpandableListAdapter().getGroupCount() == 1);
    }

    @Test
    public void aTapAfterASwipeOpensThePost() throws Exception {
        MainActivity activity = openMyPosts(register("Amna", "amna@example.com"));
        // Milk is swiped first, then Crisps gets a plain tap. A down and up at the same x must
        // count as a tap, opening Crisps' detail and leaving its actions hidden.
        swipe(row(activity, 0, 1), 300, 200);
        View crisps = row(activity, 1, 3);
        long time = SystemClock.uptimeMillis();
        crisps.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 10, 0));
        crisps.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 300, 10, 0));
        assertEquals(View.INVISIBLE, crisps.findViewById(R.id.behind).getVisibility());
        Fragment detail = fragment(activity, PostDetailFragment.TAG);
        assertEquals("Crisps", ((TextView) detail.getView().findViewById(R.id.txtPostTitle)).getText().toString());
    }

    @Test
    public void aRefusedSearchShowsItsMessage() throws Exception {
        // Id 99 belongs to no registered user, so the tab shows the empty toast and the later
        // search is refused with "No such user".
        logIn("99");
        MainActivity activity = launch();
        activity.findViewById(R.id.rdoMyPosts).performClick();
        waitForToast("You have made No Posts");
        activity.findViewById(R.id.header_btn_left).performClick();
        EditText field = (EditText) activity.findViewById(R.id.edtSearch);
        field.setText("milk");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("No such user");
    }

    @Test
    public void aRefusedEditShowsItsMessage() throws Exception {
        String userId = register("Amna", "amna@example.com");
        MainActivity activity = openMyPosts(userId);
        row(activity, 0, 1).performClick();
        fragment(activity, PostDetailFragment.TAG);
        // Milk is deleted on the server while its detail screen is still open, so the save that
        // follows is refused.
        post("/products/deleteProduct/", "product_id", (String) serverProduct(userId, "Milk").get("product_id"));
        // The first press of the right header button turns on editing and the second saves, as the
        // next test shows.
        activity.findViewById(R.id.header_btn_right).performClick();
        activity.findViewById(R.id.header_btn_right).performClick();
        waitForToast("No such post");
    }

    @Test
    public void aPostsDetailEditsItsDescriptionAndPictureAndAsksToSave() throws Exception {
        String userId = register("Amna", "amna@example.com");
        MainActivity activity = openMyPosts(userId);
        row(activity, 0, 1).performClick();
        Fragment detail = fragment(activity, PostDetailFragment.TAG);
        assertEquals("Milk", ((TextView) detail.getView().findViewById(R.id.txtPostTitle)).getText().toString());
        assertTrue(((android.widget.RadioButton) detail.getView().findViewById(R.id.btnMarkDontKnow)).isChecked());

        // The third header button shares from the detail screen, this time with "Don't know" in
        // lower case.
        activity.findViewById(R.id.header_btn_third).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("regarding Milk on Halal Foods, and I voted this as Don't know"));

        EditText description = (EditText) detail.getView().findViewById(R.id.txtPostDescription);
        // Presses of the right header button alternate between starting an edit and saving it.
        // This one enables the description and the next saves it; the pair after does the same for
        // the picture.
        activity.findViewById(R.id.header_btn_right).performClick();
        assertTrue(description.isEnabled());
        description.setText("Fresh milk");
        activity.findViewById(R.id.header_btn_right).performClick();
        // The server copy is polled, so the check passes only once the saved description has
        // reached it.
        waitFor(() -> "Fresh milk".equals(serverProduct(userId, "Milk").get("product_description")));

        activity.findViewById(R.id.header_btn_right).performClick();
        detail.getView().findViewById(R.id.btnChangePhoto).performClick();
        waitFor(() -> detail.getChildFragmentManager().findFragmentByTag(TakePicDialog.TAG) != null);
        detail.getChildFragmentManager().findFragmentByTag(TakePicDialog.TAG).getView().findViewById(R.id.btnFromGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real PNG in the app's files dir is returned as the picked image, since the result
        // carries only its file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        writePng(picture);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        activity.findViewById(R.id.header_btn_right).performClick();
        // The wait needs product_image to differ from the value read here, that is, for the new
        // picture to reach the server.
        String oldImage = (String) serverProduct(userId, "Milk").get("product_image");
        waitFor(() -> !oldImage.equals(serverProduct(userId, "Milk").get("product_image")));

        detail.getView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> detail.getChildFragmentManager().findFragmentByTag(SavePostDialog.TAG) != null);
        detail.getChildFragmentManager().findFragmentByTag(SavePostDialog.TAG).getView().findViewById(R.id.imgBtnOk).performClick();
        waitForToast("Your request has been sent");
        // The save request is recorded on the server as accept_request "request", and a second
        // request must be turned away.
        assertEquals("request", serverProduct(userId, "Milk").get("accept_request"));
        detail.getView().findViewById(R.id.btnSave).performClick();
        waitForToast("You have already made a request");
    }

    /**
     * Writes a blank 40 by 30 ARGB_8888 bitmap as PNG. Quality 100 has no effect for PNG, which is
     * lossless.
     */
    static void writePng(File file) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
