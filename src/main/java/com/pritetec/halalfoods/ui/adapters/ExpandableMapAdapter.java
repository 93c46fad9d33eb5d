/*
 * Expandable list built from a sorted map: each key is a group and its list holds that group's
 * children. Group rows come from one binder and child rows from another, and both receive the host
 * activity. The key list is copied once at construction. Keys added to the map later don't appear,
 * but changes to existing child lists do.
 */
package com.pritetec.halalfoods.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pritetec.halalfoods.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * An expandable list of the map's keys, in key order, each with its list of children.
 */
public class ExpandableMapAdapter<T, A extends Activity> extends BaseExpandableListAdapter {
    private ArrayList<String> mGroups;
    private TreeMap<String, ArrayList<T>> mData;
    private A mActivity;
    private ViewBinder<String> mGroupBinder;
    private ViewBinder<T> mChildBinder;

    public ExpandableMapAdapter(TreeMap<String, ArrayList<T>> data, A activity, ViewBinder<String> groupBinder, ViewBinder<T> childBinder) {
        mData = data;
        // TreeMap keys come sorted: keys Drinks and Bakery give group 0 Bakery and group 1 Drinks.
        mGroups = new ArrayList<String>(data.keySet());
        mActivity = activity;
        mGroupBinder = groupBinder;
        mChildBinder = childBinder;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the live child list, so children added to it show on the next refresh.
        return mData.get(mGroups.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return mData.get(mGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; hasStableIds returning false tells the list not to rely
        // on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mGroupBinder.createView(parent);
        // The group position is passed for both position arguments.
        mGroupBinder.bindView(getGroup(groupPosition), groupPosition, groupPosition, view, mActivity);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mChildBinder.createView(parent);
        // A child is bound with its own index and its group's index.
        mChildBinder.bindView(getChild(groupPosition, childPosition), childPosition, groupPosition, view, mActivity);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be clicked.
        return true;
    }
}
