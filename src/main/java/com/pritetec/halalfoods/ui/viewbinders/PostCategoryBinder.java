/*
 * Binds a group header row of the post list, showing the category string as its title next to a
 * collapse button.
 */
package com.pritetec.halalfoods.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.ui.viewbinders.abstracts.ViewBinder;

public class PostCategoryBinder extends ViewBinder<String> {

    public static class ViewHolder extends BaseViewHolder {
        private TextView txtGroupTitle;
        private ImageButton btnCollapseGroup;

        public ViewHolder(View view) {
            /* Initiate dataview. */
            btnCollapseGroup = (ImageButton) view
                    .findViewById(R.id.btnCollapseGroup);
            txtGroupTitle = (TextView) view.findViewById(R.id.txtGroupTitle);
        }
    }

    public PostCategoryBinder(int layoutResId) {
        super(R.layout.list_item_postparent);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(String entity, final int position, int grpPosition, View view, Activity activity) {
        ViewHolder viewholder = (ViewHolder) view.getTag();

        // A focusable child button would take focus from the row, so clearing it lets taps on the
        // header still reach the list's own handling.
        viewholder.btnCollapseGroup.setFocusable(false);
        viewholder.txtGroupTitle.setText(entity);
    }

}
