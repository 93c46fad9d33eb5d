/*
 * Static UI shortcuts: long or short toasts at the centre or bottom, hiding the soft keyboard, and
 * a short drop-in animation. Both toast methods do nothing when the context is null.
 */
package com.pritetec.halalfoods.helpers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UIHelper {

    public static void showLongToastInCenter(Context context, String message) {
        if (context == null)
            return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToastInBottom(Context context, String message) {
        if (context == null)
            return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view in the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Drops the view in from above its place.
     */
    public static void animateFall(View view) {
        // Starts one view height above its place and slides down over 300 ms; a view not yet laid
        // out has height 0 and doesn't move.
        TranslateAnimation fall = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        fall.setDuration(300);
        view.startAnimation(fall);
    }
}
