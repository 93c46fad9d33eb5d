/*
 * Fills each row of the discussion list from a Products entry: the thumbnail through Universal
 * Image Loader, the product name, the poster's name and the comment count. At bind time the
 * product is turned into JSON with Gson. Tapping the row passes that JSON under "productJson" to a
 * new DiscussionsDetailFragment, which MainActivity adds through addDockableFragment.
 */
package com.pritetec.halalfoods.ui.viewbinders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.activities.MainActivity;
import com.pritetec.halalfoods.entities.Products;
import com.pritetec.halalfoods.fragments.DiscussionsDetailFragment;
import com.pritetec.halalfoods.ui.viewbinders.abstracts.ViewBinder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * This class provides a list of posts
 */
public class DiscussionsBinder extends ViewBinder<Products> {
    private Activity mActivity;
    /**
     * One Gson instance is reused for every row instead of being created per bind.
     */
    Gson gson = new Gson();


    public DiscussionsBinder(int layoutId) {
        // The row layout is always R.layout.list_item_postchild.
        super(R.layout.list_item_postchild);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(final Products entity, final int position, int grpPosition, View view, Activity activity) {
        // The activity is cast to MainActivity when a row is tapped, so binding with any other
        // activity type gives a ClassCastException on tap.
        mActivity = activity;
        final ViewHolder viewholder = (ViewHolder) view.getTag();

        // The JSON is built when the row is bound, so a tap opens the product as it was at that
        // bind.
        final String productJson = gson.toJson(entity);

        // The image loader fills the thumbnail asynchronously from the thumbnail URL.
        ImageLoader.getInstance().displayImage(entity.getProduct_image_thumb(), viewholder.imgItem);
        viewholder.txtItemTitle.setText(entity.getProduct_name());
        viewholder.txtItemTalker.setText(entity.getUser_name());
        viewholder.txtCommentCount.setText(entity.getCommentCount());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail fragment gets the product only as the JSON string stored under the
                // key "productJson".
                Bundle args = new Bundle();
                args.putString("productJson",productJson);
                final DiscussionsDetailFragment frag = DiscussionsDetailFragment.newInstance();
                frag.setArguments(args);
                ((MainActivity) mActivity).addDockableFragment(frag,DiscussionsDetailFragment.TAG);
            }
        });
    }

    /**
     * Caches the four row views so findViewById runs once per row view.
     */
    public static class ViewHolder extends BaseViewHolder {

        private ImageView imgItem;
        private TextView txtItemTitle;
        private TextView txtItemTalker;
        private TextView txtCommentCount;

        public ViewHolder(View view) {
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            txtItemTitle = (TextView) view.findViewById(R.id.txtItemTitle);
            txtItemTalker = (TextView) view.findViewById(R.id.txtItemTalker);
            txtCommentCount = (TextView) view.findViewById(R.id.txtCommentCount);
        }
    }
}
