/*
 * Adapter for food categories that inflates its own row layout and sets each row's title to the
 * category name. Recycled rows are reused, and only their text changes.
 */
package com.pritetec.halalfoods.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.FoodCategories;

import java.util.List;

/**
 * Lists food categories by name.
 */
public class CategoryListAdapter extends ArrayAdapter<FoodCategories> {

    public CategoryListAdapter(Context context, int resource, List<FoodCategories> categories) {
        super(context, R.layout.list_item_foodcategory, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_item_foodcategory, parent, false);
        ((TextView) view.findViewById(R.id.txtCategoryTitle)).setText(getItem(position).getCategory_name());
        return view;
    }
}
