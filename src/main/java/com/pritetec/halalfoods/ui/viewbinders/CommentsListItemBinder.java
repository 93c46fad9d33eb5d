/*
 * Fills each row of a post's comment list from a Comment and handles the row's report, delete,
 * like and dislike buttons. bindView sets the date background by the comment's place in the list
 * and fills the texts. A comment longer than 68 characters opens in a popup when tapped. The four
 * buttons share one click handler, and each button carries its row's ViewHolder as its tag so the
 * handler can find the comment. That handler first requires the user to be logged in and checks
 * ownership for report and delete. It then calls the WebService and reports successful results to
 * the delete or vote listener. mActivity is overwritten on every bind and is used by all later
 * clicks and callbacks.
 */
package com.pritetec.halalfoods.ui.viewbinders;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.Comment;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.helpers.HalalFoodsAppPreferenceHelper;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnCommentVotedListener;
import com.pritetec.halalfoods.interfaces.OnItemDeletedListener;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.retro.WebService;
import com.pritetec.halalfoods.ui.viewbinders.abstracts.ViewBinder;

import java.text.ParseException;

import retrofit.client.Response;

/**
 * This class serves the post comments in a list
 */
public class CommentsListItemBinder extends ViewBinder<Comment> implements View.OnClickListener {
    private HalalFoodsAppPreferenceHelper prefHelper;
    private OnItemDeletedListener onCommentDeletedListener;
    private OnCommentVotedListener onCommentVotedListener;
    private WebService webService;
    /**
     * Holds the activity from the latest bindView call; toasts, popups and network callbacks all
     * use it.
     */
    private Activity mActivity;


    /**
     * The row layout is always R.layout.list_item_post_comments. The web service, preferences and
     * both listeners are kept for use by the click handler.
     */
    public CommentsListItemBinder(int layoutId, WebService webService, HalalFoodsAppPreferenceHelper prefHelper, OnItemDeletedListener onCommentDeletedListener, OnCommentVotedListener onCommentVotedListener) {
        super(R.layout.list_item_post_comments);
        this.webService = webService;
        this.prefHelper = prefHelper;
        this.onCommentDeletedListener = onCommentDeletedListener;
        this.onCommentVotedListener = onCommentVotedListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // bindView reads the holder back with view.getTag(), so it expects this holder to be the
        // view's tag.
        return new ViewHolder(view);
    }

    @Override
    public void bindView(Comment entity, final int position, int grpPosition, View view, Activity activity) {
        mActivity = activity;

        ViewHolder viewholder = (ViewHolder) view.getTag();
        // The comment is stored in the holder so the shared onClick can reach it through the
        // button tags.
        viewholder.entity = entity;

        // The first comment gets the top background, the last gets the bottom one and all others
        // the middle one. A comment that is both first and last gets the top background, because
        // isFirst is checked first.
        if(entity.isFirst()){
            viewholder.txtDate.setBackgroundResource(R.drawable.top_new);
        }else if(entity.isLast()){
            viewholder.txtDate.setBackgroundResource(R.drawable.bottom_new);
        }else{
            viewholder.txtDate.setBackgroundResource(R.drawable.img_date_mid);
        }

        viewholder.txtComment.setText(entity.getComment_text());
        //Dialog onclick
        viewholder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text longer than 68 characters opens the popup: a 69-character comment
                // opens it, a 68-character one does nothing. The popup shows the full text in
                // white with 10 px padding and closes when the user touches outside it.
                if(((TextView)v).getText().toString().length()>68){

                    TextView s = new TextView(mActivity);
                    s.setTextColor(Color.WHITE);
                    s.setPadding(10,10,10,10);
                    s.setText(((TextView) v).getText().toString());

                    AlertDialog ad = new AlertDialog.Builder(mActivity)
                            .setView(s)
                            .create();

                    ad.setCanceledOnTouchOutside(true);

                    ad.show();

                }



            }
        });

        viewholder.txtCommenterUserName.setText(entity.getUser_name());
        viewholder.upButton.setText(entity.getLike());
        viewholder.downButton.setText(entity.getUn_like());
        // If the date cannot be parsed, the row shows "N/A" instead of a date.
        try {
            viewholder.txtDate.setText(entity.getMonthAndDate());
        } catch (ParseException e) {
            viewholder.txtDate.setText("N/A");
            e.printStackTrace();
        }

        // Each button is tagged with the row's holder because the single onClick serves every row
        // and has to know which comment was pressed.
        viewholder.btnDelete.setOnClickListener(this);
        viewholder.btnDelete.setTag(viewholder);
        viewholder.btnReport.setOnClickListener(this);
        viewholder.btnReport.setTag(viewholder);
        viewholder.upButton.setOnClickListener(this);
        viewholder.upButton.setTag(viewholder);
        viewholder.downButton.setOnClickListener(this);
        viewholder.downButton.setTag(viewholder);

        // A tap on the row itself only writes a log entry.
        viewholder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(":sdjkfh:", "Lildfklas;jk");
            }
        });
    }

    @Override
    public void onClick(View v) {
        final ViewHolder viewholder = (ViewHolder) v.getTag();
        // When logged out, every button only shows a toast and no request is sent.
        if (!prefHelper.getLoginStatus()) {
            UIHelper.showLongToastInCenter(mActivity, "You are not logged in");
        } else {
            switch (v.getId()) {
                case R.id.btnReport:
                    // Users cannot report comments they wrote; user ids are compared with equals.
                    if (prefHelper.getUser().getUser_id().equals(viewholder.entity.getUser_id())) {
                        UIHelper.showLongToastInCenter(mActivity, "You cannot report your own comment.");
                    } else {
                        webService.reportCommentAbuse(viewholder.entity.getComment_id(), prefHelper.getUser().getUser_id(), new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(mActivity) {
                            @Override
                            public void success(WebResponse<ArrayWrapper> response, Response retrofitResponse) {
                                // Both branches show the server's message. Prefixing "" turns a
                                // null message into the text "null".
                                if (response.isSuccess()) {
                                    UIHelper.showLongToastInCenter(mActivity, "" + response.getMessage());
                                } else {
                                    UIHelper.showLongToastInCenter(mActivity, "" + response.getMessage());
                                }

                            }
                        });
                    }
                    break;

                case R.id.btnDelete:

                    // Only the author may delete; any other user gets a toast and no request is
                    // made.
                    if (!prefHelper.getUser().getUser_id().equals(viewholder.entity.getUser_id())) {
                        UIHelper.showLongToastInCenter(mActivity, "You cannot delete this comment since it was not posted by you");
                    } else {
                        // The delete request sends both the comment's product id and the comment
                        // id.
                        webService.deleteComment(viewholder.entity.getComment_product_id(), viewholder.entity.getComment_id(), new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(mActivity) {
                            @Override
                            public void success(WebResponse<ArrayWrapper> response, Response retrofitResponse) {
                                // A refused delete shows the server's message and keeps the list.
                                if (!response.isSuccess()) {
                                    UIHelper.showLongToastInCenter(mActivity, "" + response.getMessage());
                                    return;
                                }
                                UIHelper.showShortToastInBottom(mActivity, "Comment Deleted");
                                // The delete listener is told only after the server confirms the
                                // delete; refreshing the list is up to that listener.
                                onCommentDeletedListener.itemDeleted();
                            }
                        });
                    }
                    break;
                case R.id.upButton:
                    Log.e("Voodoo", "Liked");
                    // A like is sent as vote "1" and a dislike as "0". A failed vote is ignored
                    // without a message; a successful one tells the listener "Liked" or
                    // "Disliked".
                    webService.voteComment(prefHelper.getUser().getUser_id(), viewholder.entity.getComment_id(), "1", new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(mActivity) {
                        @Override
                        public void success(WebResponse<ArrayWrapper> response, Response retrofitResponse) {
                            if (response.isSuccess())
                                onCommentVotedListener.commentVoted("Liked");
                        }
                    });

                    break;
                case R.id.downButton:
                    Log.e("Voodoo", "Unliked");
                    webService.voteComment(prefHelper.getUser().getUser_id(), viewholder.entity.getComment_id(), "0", new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(mActivity) {
                        @Override
                        public void success(WebResponse<ArrayWrapper> response, Response retrofitResponse) {
                            if (response.isSuccess())
                                onCommentVotedListener.commentVoted("Disliked");
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Caches the row's views and the comment currently bound to them, so the views are looked up
     * once per row view and not on every bind.
     */
    public static class ViewHolder extends BaseViewHolder {

        public Comment entity;
        private TextView txtComment;
        private TextView txtCommenterUserName;
        private ImageButton btnReport;
        private ImageButton btnDelete;
        private TextView upButton;
        private TextView downButton;
        private TextView txtDate;
        private View mainView;


        public ViewHolder(View view) {
            mainView = view;
            btnReport = (ImageButton) view.findViewById(R.id.btnReport);
            btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);
            upButton = (TextView) view.findViewById(R.id.upButton);
            downButton = (TextView) view.findViewById(R.id.downButton);
            txtDate = (TextView) view.findViewById(R.id.txtDate);

            txtCommenterUserName = (TextView) view.findViewById(R.id.txtCommenterUserName);
            txtComment = (TextView) view.findViewById(R.id.txtComment);

        }
    }
}
