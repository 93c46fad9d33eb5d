/*
 * Shared Retrofit callback base: subclasses supply success, and every network failure is handled
 * here. failure first tells the hosting MainActivity to stop its loading indicator. It then picks
 * a toast message from the type of the error's direct cause.
 */
package com.pritetec.halalfoods.retro;

import android.content.Context;
import android.util.Log;

import com.pritetec.halalfoods.activities.DockActivity;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.google.zxing.client.android.CaptureActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class RetrofitNetworkHandling<T> implements Callback<T> {

    private Context context;

    public RetrofitNetworkHandling(Context context) {
        this.context = context;
    }

    @Override
    public void failure(RetrofitError error) {

        // If the Context is not a MainActivity the cast throws; the exception is caught and
        // printed so the error toast is still shown.
        try {
            if (context != null) {
                ((MainActivity) context).onLoadingFinished();
            }
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }

        // A null Context is replaced from DockActivity.renewContext before any toast needs one.
        if (context == null) {
            context = DockActivity.renewContext();
        }

        // Only the direct cause is tested, so a timeout wrapped one level deeper falls through to
        // the generic message.
        if (error.getCause() instanceof SocketTimeoutException) {
            UIHelper.showLongToastInCenter(context, "Connection Timeout");
        } else if (error.getCause() instanceof ConnectException) {
            UIHelper.showLongToastInCenter(context, "No Internet Connection");
        } else if (error.getCause() instanceof UnknownHostException) {
            UIHelper.showLongToastInCenter(context, "Check internet connection or try again!");
            // On an unknown host, a scanning screen is also closed by simulating Back.
            if (context instanceof CaptureActivity) {
                Log.i("NetworkHandler", "yeah its a capture activity it's name: " + context.getClass().getSimpleName());
                ((CaptureActivity) context).onBackPressed();
            }
        } else {
            if (error != null) {
                error.printStackTrace();
            }
            UIHelper.showLongToastInCenter(DockActivity.renewContext(), "A Problem occurred with the network. Please try again.");
        }
    }
}
