/*
 * Binds String items to nothing: createViewHolder returns null and bindView does nothing, so the
 * inflated layout stays as it is.
 */
package com.pritetec.halalfoods.ui.viewbinders.abstracts;

import android.app.Activity;
import android.view.View;

public class TempBinder extends ViewBinder<String> {
    public TempBinder(int layoutResId) {
        super(layoutResId);
    }


    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindView(String entity, int position, int grpPosition, View view, Activity activity) {

    }
}
