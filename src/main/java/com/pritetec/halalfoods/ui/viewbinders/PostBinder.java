/*
 * Binds each product row of a post list: it fills in the title, vote label, comment count and
 * thumbnail, opens the detail fragment when the row is tapped, and turns a horizontal drag into a
 * slide that reveals share, edit and delete buttons behind the row. One binder instance is the
 * touch and click listener for every row, so rows are told apart by tags holding their ViewHolder,
 * while drag coordinates sit in binder fields shared by all rows. bindView must run before any
 * touch or click, because it stores the activity and the holder's position and entity that the
 * handlers read.
 */
package com.pritetec.halalfoods.ui.viewbinders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.activities.DockActivity;
import com.pritetec.halalfoods.entities.Products;
import com.pritetec.halalfoods.fragments.PostDetailFragment;
import com.pritetec.halalfoods.interfaces.OnItemDeletedListener;
import com.pritetec.halalfoods.interfaces.OnPostTitleEditButtonListener;
import com.pritetec.halalfoods.ui.viewbinders.abstracts.ViewBinder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PostBinder extends ViewBinder<Products> implements
        View.OnTouchListener, View.OnClickListener {

    /**
     * Caches the row's child views and carries per-row state: position and entity are rewritten on
     * each bind, and isOpened records whether the front layer has been slid aside to show the
     * buttons behind it.
     */
    public static class ViewHolder extends BaseViewHolder {
        private View aboveView;
        private View behindView;
        private ImageButton btnShare;
        private ImageButton btnEdit;
        private ImageButton btnDelete;
        private boolean isOpened = false;
        private ImageView imgItem;
        private TextView txtItemTitle;
        private TextView txtItemTalker;
        private TextView txtCommentCount;
        private int position;
        private Products entity;

        public ViewHolder(View view) {
            aboveView = view.findViewById(R.id.above);
            behindView = view.findViewById(R.id.behind);
            btnShare = (ImageButton) view.findViewById(R.id.btnShare);
            btnEdit = (ImageButton) view.findViewById(R.id.btnEdit);
            btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            txtItemTitle = (TextView) view.findViewById(R.id.txtItemTitle);
            txtItemTalker = (TextView) view.findViewById(R.id.txtItemTalker);
            txtCommentCount = (TextView) view
                    .findViewById(R.id.txtCommentCount);
        }

        /**
         * Used in the click log; entity is null until the first bind, so calling this earlier
         * throws a NullPointerException.
         */
        @Override
        public String toString() {
            return "ViewHolder [position=" + position + ", isOpened="
                    + isOpened + ", entity=" + entity.getProduct_id() + "]";
        }

    }

    OnPostTitleEditButtonListener onPostTitleEditButtonListener;
    Gson gson = new Gson();
    private OnItemDeletedListener onItemDeletedListener;
    /**
     * Drag state for the gesture in progress; because one binder handles touches for all rows,
     * these values belong to whichever row is being dragged.
     */
    private int action_down_x;
    private int action_up_x;
    private int difference;

    /**
     * Replaced on every bindView and used later to load the swipe animations, add the detail
     * fragment and start the share chooser.
     */
    private Activity mActivity;

    public PostBinder(int layoutResId,
                      OnPostTitleEditButtonListener onPostTitleEditButtonListener,
                      OnItemDeletedListener onItemDeletedListener) {
        super(R.layout.list_item_postchild);
        this.onPostTitleEditButtonListener = onPostTitleEditButtonListener;
        this.onItemDeletedListener = onItemDeletedListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(Products entity, int position, int grpPosition,
                         View view, Activity activity) {

        mActivity = activity;

        view.setOnTouchListener(this);

        // The cast assumes the row's tag already holds a PostBinder.ViewHolder; the same holder is
        // then put on each button so onClick can find the row.
        ViewHolder viewholder = (ViewHolder) view.getTag();

        // Serialised at bind time, so the detail screen gets the entity as it was then; later
        // changes reach it only when the row is bound again.
        final String productJson = gson.toJson(entity);

        viewholder.btnShare.setOnClickListener(this);
        viewholder.btnShare.setTag(viewholder);
        viewholder.btnEdit.setOnClickListener(this);
        viewholder.btnEdit.setTag(viewholder);
        viewholder.btnDelete.setOnClickListener(this);
        viewholder.btnDelete.setTag(viewholder);

        viewholder.txtItemTitle.setText(entity.getProduct_name());
        // votedOn must be a numeric string, because parseInt throws on anything else; for example
        // "2" becomes "Not Halal".
        viewholder.txtItemTalker.setText(getVoteType(Integer.parseInt(entity.getVotedOn())));
        viewholder.txtCommentCount.setText(entity.getCommentCount());
        ImageLoader.getInstance().displayImage(entity.getProduct_image_thumb(),
                viewholder.imgItem);

        // Stored so the touch and click handlers, which only receive the view, know which row and
        // product they act on.
        viewholder.position = position;
        viewholder.entity = entity;

        // A plain tap opens the details; onTouch returns true on release for a finished swipe,
        // which stops the view from performing this click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a DockActivity, or the cast that adds the fragment
                // throws.
                Bundle args = new Bundle();
                args.putString("productJson", productJson);
                PostDetailFragment frag = PostDetailFragment.newInstance();
                frag.setArguments(args);
                ((DockActivity) mActivity).addDockableFragment(frag, PostDetailFragment.TAG);
            }
        });
    }

    /**
     * Any code other than 1, 2 or 3, such as 0, keeps the default "Not Voted" label.
     */
    private String getVoteType(int voteType) {
        String name = "Not Voted";
        Log.i("getVote Name", voteType + "");
        switch (voteType) {
            case 1:
                name = "Halal";
                break;
            case 2:
                name = "Not Halal";
                break;
            case 3:
                name = "Don't Know";
                break;
            default:
                break;
        }
        return name;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records the x where a press starts, updates the horizontal distance on each move, and on
        // release or cancel passes it to calcuateDifference. Only a recognised swipe returns true,
        // so short drags and taps still reach the view's own click handling.
        boolean consumed = false;

        ViewHolder holder = (ViewHolder) v.getTag();

        int action = event.getAction();
        int position = holder.position;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                action_down_x = (int) event.getX();
                // A tap has no move, so the last swipe's difference must not carry over.
                difference = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                action_up_x = (int) event.getX();
                // Positive when the finger moved left: a press at 300 followed by a move to 200
                // gives 100.
                difference = action_down_x - action_up_x;
                break;
            case MotionEvent.ACTION_UP:
                if (calcuateDifference(holder, position)) {
                    consumed = true;
                } else {
                    // Not a swipe, so the gesture state is cleared for the next press.
                    action_down_x = 0;
                    action_up_x = 0;
                    difference = 0;
                }
                break;
            // A cancelled gesture is judged the same way as a release, so a drag that was long
            // enough still opens or closes the row.
            case MotionEvent.ACTION_CANCEL:
                if (calcuateDifference(holder, position)) {
                    consumed = true;
                } else {
                    action_down_x = 0;
                    action_up_x = 0;
                    difference = 0;
                }
                break;
            default:

        }

        return consumed;
    }

    /**
     * Uses a 75 pixel threshold in each direction: 100 counts as a right-to-left swipe, -100 as
     * left-to-right, and anything from -75 to 75 is ignored and returns false.
     */
    protected boolean calcuateDifference(ViewHolder holder, int position) {
        boolean isSwiped = false;

        if ((difference != 0)) {
            if ((difference > 75)) {
                isSwiped = true;
                swipeDetected(Swipe.FROM_RIGHT, holder);
            } else if (difference < -75) {
                isSwiped = true;
                swipeDetected(Swipe.FROM_LEFT, holder);
            }
        }

        return isSwiped;
    }

    enum Swipe {
        FROM_RIGHT, FROM_LEFT
    }

    /**
     * Each direction acts only when the row is in the opposite state, so a second swipe the same
     * way starts no animation.
     */
    private void swipeDetected(Swipe swipe, final ViewHolder holder) {

        switch (swipe) {
            case FROM_RIGHT: // Right to left swipe action
            {
                if (!holder.isOpened) {

                    // The behind layer is shown before the front starts sliding, so the buttons
                    // are already visible as it moves away.
                    holder.behindView.setVisibility(View.VISIBLE);
                    holder.aboveView.startAnimation(AnimationUtils
                            .loadAnimation(mActivity,
                                    R.anim.translate_to_left_from_right));
                    holder.isOpened = true;

                }
            }
            break;
            case FROM_LEFT: // Left to right swipe action
            {
                if (holder.isOpened) {
                    holder.aboveView.startAnimation(AnimationUtils
                            .loadAnimation(mActivity,
                                    R.anim.translate_to_right_from_left));
                    // The behind layer is hidden only when the slide back ends, so the buttons
                    // stay visible until the front layer covers them again.
                    holder.aboveView.getAnimation().setAnimationListener(
                            new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    holder.behindView
                                            .setVisibility(View.INVISIBLE);
                                }
                            });

                }

                holder.isOpened = false;
            }
            break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each button's tag is its row's holder, set in bindView, which supplies the product id
        // for edit and delete and the name and vote for sharing.
        ViewHolder holder = (ViewHolder) v.getTag();
        Log.e("onClick", "" + holder);

        switch (v.getId()) {
            case R.id.btnEdit:
                onPostTitleEditButtonListener.editButtonPressed(holder.entity
                        .getProduct_id());
                break;
            case R.id.btnDelete:
                onItemDeletedListener.itemDeleted(holder.entity.getProduct_id());
                break;
            case R.id.btnShare:
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // The braced placeholders are replaced below with the app id, the product name and
                // the vote label.
                String shareBody = "Hi! I just started a new post regarding {Topic Name} on Halal Foods, and I voted this as {User_Voted_On}. Click here to participate\n http://play.google.com/store/apps/details?id={link}";
                shareBody = shareBody.replace("{link}", "com.pritetec.halalfood");
                shareBody = shareBody.replace("{Topic Name}", holder.entity.getProduct_name());
                shareBody = shareBody.replace("{User_Voted_On}", getSelectedAs(holder.entity.getVotedOn()));
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                share.putExtra(Intent.EXTRA_SUBJECT, "Halal Food");
                share.putExtra(Intent.EXTRA_TEXT, shareBody);

                mActivity.startActivity(Intent.createChooser(share,
                        "How do you want to share?"));
                break;
        }

    }

    /**
     * Uses the same codes as getVoteType but compares them as strings and returns an empty string
     * for anything else, so an unknown vote leaves a blank in the share text; a null votedOn
     * throws on equals.
     */
    private String getSelectedAs(String votedOn) {
        String selectedAs = "";
        if (votedOn.equals("1")) {
            selectedAs = "Halal";
        } else if (votedOn.equals("2")) {
            selectedAs = "Not Halal";
        } else if (votedOn.equals("3")) {
            selectedAs = "Don't Know";
        }
        return selectedAs;
    }


}
