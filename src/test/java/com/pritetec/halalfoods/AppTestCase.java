/*
 * Base class for the Robolectric tests. Before each test it resets the app's web client so it
 * talks to a freshly started HalalFoodsServer, and it stops that server afterwards. The helpers
 * fall into two groups: post, register, addProduct and send talk to the server directly over HTTP
 * to set up or inspect data, while waitFor and the view helpers drive the UI. Nearly every UI
 * helper goes through waitFor, because server replies arrive asynchronously and their effects only
 * appear once the main looper runs the queued callbacks.
 */
package com.pritetec.halalfoods;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.entities.User;
import com.pritetec.halalfoods.helpers.HalalFoodsAppPreferenceHelper;
import com.pritetec.halalfoods.retro.WebServiceConstants;
import com.pritetec.halalfoods.retro.WebServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import server.HalalFoodsServer;

import static org.junit.Assert.fail;

/**
 * Starts the stand-in web service on 127.0.0.1 for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Created fresh in startServer for every test and stopped in stopServer. A test may also stop
     * it early to make the app's requests fail.
     */
    protected HalalFoodsServer server;
    /**
     * The base URL including the port that start returned. The app uses it through SERVER_URL, and
     * send uses it for direct requests.
     */
    protected String serverUrl;

    @Before
    public void startServer() throws Exception {
        server = new HalalFoodsServer();
        // start(0) returns the port to use, and that port becomes part of serverUrl.
        serverUrl = "http://127.0.0.1:" + server.start(0);
        WebServiceConstants.SERVER_URL = serverUrl;
        // Nulling the static halalfoodsService field in WebServiceFactory means it cannot keep a
        // client from an earlier test that was built for an older SERVER_URL.
        Field service = WebServiceFactory.class.getDeclaredField("halalfoodsService");
        service.setAccessible(true);
        service.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls instead of blocking. Each pass runs the queued main-looper tasks, checks the
        // condition, and then sleeps 20 ms so background work such as network calls can progress.
        // After 10000 ms the test fails, and any exception thrown by the condition propagates at
        // once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Posts url-encoded fields ("name", "value", ...) to the server and returns its reply. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> post(String path, String... fields) throws Exception {
        // The fields alternate name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException. Only the values are URL-encoded; for example, post(p,
        // "a", "x y") sends the body a=x+y.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    /** Registers a user on the server and returns its id. */
    @SuppressWarnings("unchecked")
    protected String register(String name, String email) throws Exception {
        // The reply is expected to carry the id at result.User.user_id. Every user registers with
        // the same password.
        Map<String, Object> user = (Map<String, Object>) ((Map<String, Object>) post("/users/createUser/", "name", name, "email", email, "password", "secret").get("result")).get("User");
        return (String) user.get("user_id");
    }

    /** Stores the server's user as the app's logged-in user. */
    protected void logIn(String userId) {
        HalalFoodsAppPreferenceHelper prefHelper = new HalalFoodsAppPreferenceHelper(RuntimeEnvironment.getApplication());
        // Only user_id is filled in on the stored User, and the preferences take both the user and
        // the login flag.
        prefHelper.putUser(new Gson().fromJson("{\"user_id\":\"" + userId + "\"}", User.class));
        prefHelper.setLoginStatus(true);
    }

    /** Adds a product through the server's multipart upload. */
    protected void addProduct(String userId, String title, String type, String category, String code) throws Exception {
        // Builds the multipart body by hand, with each text field as its own part and the
        // description derived from the title. The image part has filename p.jpg and a three-byte
        // body, and the closing boundary ends with two dashes.
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] fields = {"user_id", userId, "title", title, "description", "about " + title, "type", type, "category", category, "code", code};
        for (int i = 0; i < fields.length; i += 2)
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"product_image\"; filename=\"p.jpg\"\r\n\r\n").getBytes("UTF-8"));
        body.write(new byte[]{1, 2, 3});
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        // The reply is discarded, but a failed upload still surfaces as an exception thrown from
        // send.
        send("/products/addProduct/", "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> send(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        // For an HTTP error status, HttpURLConnection.getInputStream throws an IOException, so a
        // failure on the server side fails the calling test.
        InputStream in = connection.getInputStream();
        // The \A delimiter makes next() return the whole stream as one token; an empty reply
        // throws NoSuchElementException instead.
        String reply = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // Gson maps JSON objects to maps and JSON numbers to Double, so callers compare values
        // using whatever types the server sent.
        return new Gson().fromJson(reply, Map.class);
    }

    /** Waits for the home feed to hold count rows, then taps the row at position. */
    protected void tapHomeRow(MainActivity activity, int count, int position) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.homeListView);
        waitFor(() -> list.getAdapter().getCount() == count);
        // The list is laid out before getChildAt because its rows exist as children only after
        // layout. The looper is then idled so that work queued by the click starts running.
        list.performItemClick(laidOut(list).getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The fragment added under tag, once it is there. */
    protected Fragment fragment(MainActivity activity, String tag) throws Exception {
        // Also waits for getView, because a fragment can be found by its tag before its view
        // exists, and callers use the view immediately.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the latest toast to say text. */
    protected void waitForToast(String text) throws Exception {
        // Only the latest toast counts, so a toast that is replaced by another one before a check
        // runs is missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out so its rows are its children. */
    protected static ListView laidOut(final ListView list) {
        // The exact 480 by 2000 size is tall enough for the few rows these tests use. Rows that
        // fell below that height would not become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The first view under root that shows exactly this text. */
    protected static View findViewWithText(View root, String text) {
        // Searches depth-first with children in order, so the first match in that order wins; it
        // returns null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findViewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
