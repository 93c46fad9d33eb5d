/*
 * Checks the home feed's rows and the detail screen they open. Tests seed the server, launch
 * MainActivity, wait for the home list's adapter count, then read each row's summary, date and
 * day-and-time views. One test parses a HomeType straight from JSON under a shifted default zone
 * to pin down how the date fields are derived. Another stops the server to check the failure
 * toast.
 */
package com.pritetec.halalfoods;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.entities.HomeType;
import com.pritetec.halalfoods.fragments.DiscussionsDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeFeedTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    @Test
    public void homeFeedShowsEachProductAndOpensItsDiscussion() throws Exception {
        String userId = register("Amna", "amna@example.com");
        addProduct(userId, "Soup", "1", "3", "111");
        addProduct(userId, "Bread", "2", "5", "222");
        // The comment targets product id 2, which the summaries below expect to be Soup, so Bread
        // has none.
        post("/comments/addComment/", "user_id", userId, "product_id", "2", "comment", "Tasty");
        final MainActivity activity = launch();
        final ListView list = (ListView) activity.findViewById(R.id.homeListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });

        laidOut(list);
        // Bread, added last, is row 0, so the feed lists newest first; the summary says "comments"
        // for 0 and "comment" for 1.
        assertEquals("0 comments on the post \"Bread\"", ((TextView) list.getChildAt(0).findViewById(R.id.txtNotificationSummary)).getText().toString());
        assertEquals("1 comment on the post \"Soup\"", ((TextView) list.getChildAt(1).findViewById(R.id.txtNotificationSummary)).getText().toString());
        // Takes the raw product_datetime of the second Home entry from the server. In the
        // yyyy-MM-dd HH:mm:ss form, characters 8 to 10 are the day of month, which the row's date
        // view must show.
        String date = (String) ((Map<String, Object>) ((List<Object>) ((Map<String, Object>) post("/homes/getHome/").get("result")).get("Home")).get(1)).get("product_datetime");
        assertEquals(date.substring(8, 10), ((TextView) list.getChildAt(1).findViewById(R.id.textDate)).getText().toString());
        // The day-and-time text is a weekday name, a newline, then a time, as the zone test below
        // spells out.
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.textDayAndTime)).getText().toString().contains("day\n"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(DiscussionsDetailFragment.TAG) != null;
            }
        });
        TextView title = (TextView) activity.getSupportFragmentManager().findFragmentByTag(DiscussionsDetailFragment.TAG).getView().findViewById(R.id.postTitle);
        assertEquals("Soup", title.getText().toString());
    }

    @Test
    public void aLoggedInUsersFeedCarriesTheirVote() throws Exception {
        String userId = register("Amna", "amna@example.com");
        addProduct(userId, "Soup", "1", "3", "111");
        // Vote type 2 is expected to show as the checked Not Halal button once the logged-in owner
        // opens the post.
        post("/products/voteProduct/", "type", "2", "user_id", userId, "product_id", "2");
        logIn(userId);
        final MainActivity activity = launch();
        final ListView list = (ListView) activity.findViewById(R.id.homeListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });

        list.performItemClick(laidOut(list).getChildAt(0), 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(DiscussionsDetailFragment.TAG) != null;
            }
        });
        assertEquals(true, ((android.widget.RadioButton) activity.findViewById(R.id.btnMarkNotHalal)).isChecked());
    }

    @Test
    public void aLateProductShowsOneDayInAZoneAheadOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Five hours ahead of UTC, 22:30 becomes 3:30 on the next day, so the day of month rolls
        // from 05 to 06 and the weekday moves on by one. These expectations hold only if
        // product_datetime is read as UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            HomeType item = new Gson().fromJson("{\"product_datetime\":\"2014-03-05 22:30:00\"}", HomeType.class);
            assertEquals("06", item.getDate());
            assertEquals("Mar", item.getMonth());
            assertEquals("Thursday\n3:30", item.getDayAndTime());
        } finally {
            // Restoring the zone in finally keeps the shifted default from leaking into later
            // tests, even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aFailedHomeReplyShowsItsMessage() throws Exception {
        // With the server stopped before launch, the home request fails and its message must
        // appear as a toast.
        server.stop();
        launch();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
