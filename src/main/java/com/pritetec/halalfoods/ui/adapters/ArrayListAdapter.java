/*
 * Shows a list through a ViewBinder. getView reuses a recycled row when one is given and otherwise
 * has the binder inflate a new one. It then always rebinds the item at that position. The list is
 * held, not copied, so changes to it show after notifyDataSetChanged.
 */
package com.pritetec.halalfoods.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritetec.halalfoods.ui.viewbinders.abstracts.ViewBinder;

import java.util.List;

/**
 * A list adapter whose rows are made and bound by a ViewBinder.
 */
public class ArrayListAdapter<T> extends BaseAdapter {
    private Activity mActivity;
    private List<T> mItems;
    private ViewBinder<T> mBinder;

    public ArrayListAdapter(Activity activity, List<T> items, ViewBinder<T> binder) {
        mActivity = activity;
        mItems = items;
        mBinder = binder;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mBinder.createView(parent);
        // The group position is always 0, since a flat list has no groups.
        mBinder.bindView(getItem(position), position, 0, view, mActivity);
        return view;
    }
}
