/*
 * Base for the row binders the adapters use. createView inflates the layout given at construction
 * and stores a holder from createViewHolder in the row's tag. bindView then fills the row for one
 * entity each time it is shown.
 */
package com.pritetec.halalfoods.ui.viewbinders.abstracts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a list row from a layout, keeps its view holder in the row's tag and binds an entity to it.
 */
public abstract class ViewBinder<T> {
    private int layoutResId;

    public ViewBinder(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public View createView(ViewGroup parent) {
        // Passing false attaches nothing but still gives the row the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        view.setTag(createViewHolder(view));
        return view;
    }

    public abstract BaseViewHolder createViewHolder(View view);

    public abstract void bindView(T entity, int position, int grpPosition, View view, Activity activity);

    /**
     * Holds nothing itself; subclasses add the views a row needs.
     */
    public static class BaseViewHolder {
    }
}
