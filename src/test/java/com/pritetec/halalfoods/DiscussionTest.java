/*
 * Exercises the product discussion screen: voting, comment actions, replies, reporting and
 * sharing. Each test first sets up its data on the server over HTTP, chooses who is logged in (or
 * nobody), launches MainActivity, opens the only product from the home feed and waits for
 * DiscussionsDetailFragment. Assertions check both what the screen shows and, where it matters,
 * what the server stored. The comments list is looked up and laid out again on every access
 * because its rows can be replaced when it reloads.
 */
package com.pritetec.halalfoods;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.fragments.DiscussionsDetailFragment;
import com.pritetec.halalfoods.fragments.LoginFragment;
import com.pritetec.halalfoods.fragments.ReplyFragment;
import com.pritetec.halalfoods.ui.dialogs.ReportPostDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscussionTest extends AppTestCase {

    /**
     * Set by setUpSoup. The product and the first comment belong to this user.
     */
    private String owner;

    /** Two users; the owner's product Soup (id 3) with a comment from each. */
    private String setUpSoup() throws Exception {
        owner = register("Amna", "amna@example.com");
        String other = register("Bilal", "bilal@example.com");
        // The title is stored in lowercase. The detail screen is expected to show it capitalised
        // as Soup, while the share text uses it exactly as stored.
        addProduct(owner, "soup", "1", "3", "111");
        // Order matters here: the owner's comment is added first, so it is row 0 and the other
        // user's comment is row 1 in the list tests below.
        post("/comments/addComment/", "user_id", owner, "product_id", "3", "comment", "Mine");
        post("/comments/addComment/", "user_id", other, "product_id", "3", "comment", "Theirs");
        return other;
    }

    /**
     * Waits for exactly count comments and returns the list laid out, so its rows can be reached
     * with getChildAt.
     */
    private ListView comments(Fragment detail, int count) throws Exception {
        ListView list = (ListView) detail.getView().findViewById(R.id.postsLists);
        waitFor(() -> list.getAdapter().getCount() == count);
        return laidOut(list);
    }

    /**
     * Votes as a user who is not the owner. Tapping Not Halal must record the vote and set both
     * counters, one Not Halal and zero Halal.
     */
    @Test
    public void aVoteSendsItsTypeAndShowsTheNewCounts() throws Exception {
        String other = setUpSoup();
        logIn(other);
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        Fragment detail = fragment(activity, DiscussionsDetailFragment.TAG);
        assertEquals("Soup", ((TextView) detail.getView().findViewById(R.id.postTitle)).getText().toString());

        detail.getView().findViewById(R.id.btnMarkNotHalal).performClick();
        waitForToast("Your vote has been recorded");
        assertEquals("1", ((TextView) detail.getView().findViewById(R.id.txtNotHalalCount)).getText().toString());
        assertEquals("0", ((TextView) detail.getView().findViewById(R.id.txtHalalCount)).getText().toString());
    }

    @Test
    public void aRefusedVoteGoesBackToTheStoredVote() throws Exception {
        String other = setUpSoup();
        post("/products/voteProduct/", "type", "1", "user_id", other, "product_id", "3");
        logIn(other);
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        Fragment detail = fragment(activity, DiscussionsDetailFragment.TAG);
        assertTrue(((RadioButton) detail.getView().findViewById(R.id.btnMarkHalal)).isChecked());
        post("/products/deleteProduct/", "product_id", "3");

        detail.getView().findViewById(R.id.btnMarkDontKnow).performClick();
        waitForToast("Your vote could not be recorded");
        waitFor(() -> ((RadioButton) detail.getView().findViewById(R.id.btnMarkHalal)).isChecked());
    }

    @Test
    public void loggedOutAVoteOpensTheLoginScreen() throws Exception {
        setUpSoup();
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        Fragment detail = fragment(activity, DiscussionsDetailFragment.TAG);

        RadioButton halal = (RadioButton) detail.getView().findViewById(R.id.btnMarkHalal);
        // With nobody logged in, the tap must not leave the button checked; the toast and the
        // login screen follow.
        halal.performClick();
        assertFalse(halal.isChecked());
        waitForToast("You are not logged in.");
        fragment(activity, LoginFragment.TAG);
    }

    @Test
    public void commentsShowAndTheirActionsFollowOwnership() throws Exception {
        setUpSoup();
        logIn(owner);
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        Fragment detail = fragment(activity, DiscussionsDetailFragment.TAG);
        ListView list = comments(detail, 2);
        View mine = laidOut(list).getChildAt(0);
        assertEquals("Amna", ((TextView) mine.findViewById(R.id.txtCommenterUserName)).getText().toString());
        assertEquals("Mine", ((TextView) mine.findViewById(R.id.txtComment)).getText().toString());
        // The date text is expected to span two lines.
        assertTrue(((TextView) mine.findViewById(R.id.txtDate)).getText().toString().contains("\n"));

        mine.findViewById(R.id.btnReport).performClick();
        waitForToast("You cannot report your own comment.");
        laidOut(list).getChildAt(1).findViewById(R.id.btnDelete).performClick();
        waitForToast("You cannot delete this comment since it was not posted by you");
        laidOut(list).getChildAt(1).findViewById(R.id.btnReport).performClick();
        waitForToast("Thank you, your report has been sent");

        // Up and down votes on row 1 are checked through the counters on the buttons. The list is
        // looked up again each time because rows may be rebuilt after a vote.
        laidOut(list).getChildAt(1).findViewById(R.id.upButton).performClick();
        waitFor(() -> "1".equals(((TextView) laidOut((ListView) detail.getView().findViewById(R.id.postsLists)).getChildAt(1).findViewById(R.id.upButton)).getText().toString()));
        laidOut((ListView) detail.getView().findViewById(R.id.postsLists)).getChildAt(1).findViewById(R.id.downButton).performClick();
        waitFor(() -> "1".equals(((TextView) laidOut((ListView) detail.getView().findViewById(R.id.postsLists)).getChildAt(1).findViewById(R.id.downButton)).getText().toString()));

        // Deleting one's own comment succeeds, and the list must reload down to one row.
        laidOut((ListView) detail.getView().findViewById(R.id.postsLists)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        waitForToast("Comment Deleted");
        comments(detail, 1);
    }

    /**
     * With nobody logged in, voting on a comment is refused with a toast. A tap on the short first
     * comment opens no dialog, but a tap on the long comment does. The long comment was added
     * last, so it is row 2.
     */
    @Test
    public void loggedOutACommentActionIsRefusedAndALongCommentOpensInADialog() throws Exception {
        setUpSoup();
        String text = "This comment is long enough that its whole text only fits in a dialog of its own.";
        post("/comments/addComment/", "user_id", owner, "product_id", "3", "comment", text);
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        ListView list = comments(fragment(activity, DiscussionsDetailFragment.TAG), 3);

        laidOut(list).getChildAt(0).findViewById(R.id.upButton).performClick();
        waitForToast("You are not logged in");
        laidOut(list).getChildAt(0).findViewById(R.id.txtComment).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        laidOut(list).getChildAt(2).findViewById(R.id.txtComment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aReplyIsSentAndTheCommentsReloadWithNoVoteResent() throws Exception {
        setUpSoup();
        logIn(owner);
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        Fragment detail = fragment(activity, DiscussionsDetailFragment.TAG);
        comments(detail, 2);
        detail.getView().findViewById(R.id.btnMarkNotHalal).performClick();
        waitForToast("Your vote has been recorded");
        post("/products/voteProduct/", "type", "1", "user_id", owner, "product_id", "3");

        // The second-left header button opens the reply screen for this product.
        activity.findViewById(R.id.header_btn_second_left).performClick();
        Fragment reply = fragment(activity, ReplyFragment.TAG);
        ((TextView) reply.getView().findViewById(R.id.txtReply)).setText("Agreed");
        reply.getView().findViewById(R.id.btnDone).performClick();
        waitForToast("Comment added");
        ListView list = comments(fragment(activity, DiscussionsDetailFragment.TAG), 3);
        assertEquals("Agreed", ((TextView) laidOut(list).getChildAt(2).findViewById(R.id.txtComment)).getText().toString());
        // The sleep and idle give any delayed work time to run. The latest toast must still read
        // Comment added, and the server's is_vote must still be 1, which shows that no vote was
        // resent.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("Comment added", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((Map<?, ?>) ((List<?>) ((Map<?, ?>) post("/homes/getHome/", "user_id", owner).get("result")).get("Home")).get(0)).get("is_vote"));
    }

    @Test
    public void reportingAPostIsRefusedForOnesOwnAndSentForAnothers() throws Exception {
        String other = setUpSoup();
        logIn(owner);
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        fragment(activity, DiscussionsDetailFragment.TAG);
        activity.findViewById(R.id.header_btn_right).performClick();
        waitForToast("You cannot report your own post.");

        // logIn only rewrites the stored preferences, so a new activity is launched under the
        // other user.
        logIn(other);
        activity = launch();
        tapHomeRow(activity, 1, 0);
        fragment(activity, DiscussionsDetailFragment.TAG);
        activity.findViewById(R.id.header_btn_right).performClick();
        ReportPostDialog dialog = (ReportPostDialog) fragment(activity, ReportPostDialog.TAG);
        dialog.getView().findViewById(R.id.imgBtnOk).performClick();
        waitForToast("Thank you, your report has been sent");
    }

    @Test
    public void shareOffersTheProductAndTheVote() throws Exception {
        String other = setUpSoup();
        // A type 2 vote is stored beforehand, and the share text must state it as Not Halal next
        // to the product title as stored.
        post("/products/voteProduct/", "type", "2", "user_id", other, "product_id", "3");
        logIn(other);
        MainActivity activity = launch();
        tapHomeRow(activity, 1, 0);
        fragment(activity, DiscussionsDetailFragment.TAG);

        activity.findViewById(R.id.header_btn_third).performClick();
        // Sharing goes through a chooser, so the text is on the wrapped EXTRA_INTENT rather than
        // on the chooser intent itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("regarding soup on Halal Foods, and I voted this as Not Halal"));
    }
}
