/*
 * Shows one product discussion: the product arrives as JSON under "productJson" in the fragment
 * arguments, and its title, description, image and three vote counts fill the view while the
 * comments load from the web service. Signed-in users vote through the radio group, and
 * onCheckedChanged sends each vote with the shared voteCallback, which shows the returned counts
 * or puts the radio buttons back to the stored vote. Signed-out users get buttons that uncheck
 * themselves and open the login screen. Deleting a comment, voting on one and replying all reload
 * the comment list through setComments, and the title bar offers report, share and reply actions.
 */
package com.pritetec.halalfoods.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.activities.DockActivity;
import com.pritetec.halalfoods.entities.Comment;
import com.pritetec.halalfoods.entities.Products;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnCommentVotedListener;
import com.pritetec.halalfoods.interfaces.OnItemDeletedListener;
import com.pritetec.halalfoods.interfaces.OnReplyListener;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.adapters.ArrayListAdapter;
import com.pritetec.halalfoods.ui.dialogs.ReportPostDialog;
import com.pritetec.halalfoods.ui.viewbinders.CommentsListItemBinder;
import com.pritetec.halalfoods.ui.views.TitleBar;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.InjectView;

public class DiscussionsDetailFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, OnItemDeletedListener, OnCommentVotedListener, OnReplyListener {

    /**
     * Used as the log tag in setVotedButton.
     */
    public static String TAG = "DiscussionsDetailFragment";

    public static DiscussionsDetailFragment newInstance() {
        return new DiscussionsDetailFragment();
    }

    @InjectView(R.id.imgPostCover)
    ImageView imgPostCover;
    @InjectView(R.id.txtPostDescription)
    TextView txtPostDescription;
    @InjectView(R.id.postTitle)
    TextView postTitle;
    @InjectView(R.id.postsLists)
    SwipeListView postsLists;
    @InjectView(R.id.halalMarkerRadioGroup)
    RadioGroup halalMarkerRadioGroup;
    @InjectView(R.id.btnMarkHalal)
    RadioButton btnMarkHalal;
    @InjectView(R.id.btnMarkNotHalal)
    RadioButton btnMarkNotHalal;
    @InjectView(R.id.btnMarkDontKnow)
    RadioButton btnMarkDontKnow;

    @InjectView(R.id.txtHalalCount)
    TextView txtHalalCount;
    @InjectView(R.id.txtNotHalalCount)
    TextView txtNotHalalCount;
    @InjectView(R.id.txtDontKnowCount)
    TextView txtDontKnowCount;

    private DockActivity mActivity;
    /**
     * Parsed from the argument JSON; stays null when the fragment has no arguments, and
     * onViewCreated reads it without a check.
     */
    private Products mProduct;
    /**
     * Replaced by a new adapter each time the comments load.
     */
    private ArrayListAdapter<Comment> adapter;
    private ArrayList<Comment> mComments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getDockActivity();
        // Without arguments mProduct is never set, so "productJson" must be supplied before the
        // view is created.
        if (getArguments() != null) {
            String data = getArguments().getString("productJson");
            mProduct = new Gson().fromJson(data, Products.class);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds mProduct from the same argument string on every start, so the stored vote it
        // carries is always the one passed in, never a vote made on this screen.
        mActivity = getDockActivity();
        if (getArguments() != null) {
            String data = getArguments().getString("productJson");
            mProduct = new Gson().fromJson(data, Products.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discussions_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the header from mProduct, which onCreate must already have parsed.
        postTitle.setText(WordUtils.capitalize(mProduct.getProduct_name()));
        txtPostDescription.setText(WordUtils.capitalize(mProduct.getProduct_description()));
        txtHalalCount.setText(mProduct.getHalalCount());
        txtNotHalalCount.setText(mProduct.getNotHalalCount());
        txtDontKnowCount.setText(mProduct.getDontKnowCount());
        // Signed-out path: no group listener is attached, and each button's click listener
        // unchecks it at once and opens login, so no vote request can be sent.
        if (!prefHelper.getLoginStatus()) {
            for (RadioButton rdo : new RadioButton[]{btnMarkHalal, btnMarkNotHalal, btnMarkDontKnow}) {
                rdo.setChecked(false);
                rdo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((RadioButton) v).setChecked(false);

                        UIHelper.showLongToastInCenter(getActivity(), "You are not logged in.");
                        if (getDockActivity() != null)
                            getDockActivity().addDockableFragment(LoginFragment.newInstance(), LoginFragment.TAG);
                    }
                });
            }
        } else {
            // The stored vote code is parsed as an int, so "2" pre-checks Not Halal; any code
            // other than 1 to 3 leaves every button unchecked.
            setVotedButton(Integer.parseInt(mProduct.getVotedOn()));
            halalMarkerRadioGroup.setOnCheckedChangeListener(this);
        }
        ImageLoader.getInstance().displayImage(mProduct.getProduct_image(), imgPostCover);
        // The request runs asynchronously, so the empty adapter set just below shows an empty list
        // until the response replaces it.
        setComments();
        adapter = new ArrayListAdapter<Comment>(getActivity(), new ArrayList<Comment>(), new CommentsListItemBinder(0, webService, prefHelper, this, this));
        postsLists.setAdapter(adapter);
        // One callback serves all three vote requests, and onCheckedChanged relies on it already
        // existing.
        voteCallback = new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {
            @Override
            public void success(WebResponse<ArrayWrapper> webResponse,
                                Response response) {
                // Pairs with the loadingStarted call made in onCheckedChanged before each vote
                // request.
                loadingFinished();
                if (webResponse.isSuccess()) {
                    if (getDockActivity() != null) {
                        UIHelper.showLongToastInCenter(getDockActivity(), webResponse.getMessage());
                    }
                    // The counts from the server replace the ones taken from the argument JSON.
                    txtHalalCount.setText(webResponse.getResult().halal);
                    txtNotHalalCount.setText(webResponse.getResult().notHalal);
                    txtDontKnowCount.setText(webResponse.getResult().dontKnow);
                } else {
                    if (getDockActivity() != null) {
                        UIHelper.showLongToastInCenter(getDockActivity(), webResponse.getMessage());
                    }
                    // A refused vote restores the stored vote; setVotedButton detaches the group
                    // listener first, so the restore sends no second request.
                    setVotedButton(Integer.parseInt(mProduct.getVotedOn()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The base class handles the error first, then the buttons go back to the stored
                // vote.
                super.failure(error);
                setVotedButton(Integer.parseInt(mProduct.getVotedOn()));
            }
        };
    }

    /**
     * Sends the signed-in user's id, or an empty string when there is no user, along with the
     * product id. On success it replaces mComments and installs a new adapter.
     */
    private void setComments() {
        this.webService.getComments(prefHelper.getUser() == null ? "" : prefHelper.getUser().getUser_id(), mProduct.getProduct_id(),
                new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {

                    @Override
                    public void success(WebResponse<ArrayWrapper> webResponse, Response response) {
                        if (webResponse.isSuccess()) {
                            mComments = webResponse.getResult().getComments();
                            // Flags the ends of the list for the binder. With 3 comments, index 0
                            // is first and index 2 is last; with 1 comment it is both; with 0,
                            // nothing is flagged.
                            if (mComments.size() != 0) {
                                mComments.get(0).setFirst(true);
                                mComments.get(mComments.size() - 1).setLast(true);
                            }
                            // Each reload gives the binder this fragment as its listeners, so
                            // every later delete or comment vote comes back here and triggers
                            // another reload.
                            adapter = new ArrayListAdapter<Comment>(getActivity(), mComments, new CommentsListItemBinder(0, webService, prefHelper, DiscussionsDetailFragment.this, DiscussionsDetailFragment.this));
                            postsLists.setAdapter(adapter);
                        } else {
                            if (getDockActivity() != null)
                                UIHelper.showLongToastInCenter(getDockActivity(), webResponse.getMessage());
                        }
                    }
                });
    }


    /**
     * Maps vote codes 1, 2 and 3 to their buttons and records the button's view id in
     * currentlyChecked, which the share text reads. Any other code changes nothing and leaves
     * currentlyChecked as it was.
     */
    private void setVotedButton(int voteType) {

        Log.e(TAG, "setVotedButton");
        // The group listener is off while the buttons change, so showing a vote sends none.
        halalMarkerRadioGroup.setOnCheckedChangeListener(null);

        switch (voteType) {
            case 1:
                btnMarkHalal.setChecked(true);
                currentlyChecked = btnMarkHalal.getId();
                break;
            case 2:
                btnMarkNotHalal.setChecked(true);
                currentlyChecked = btnMarkNotHalal.getId();
                break;
            case 3:
                btnMarkDontKnow.setChecked(true);
                currentlyChecked = btnMarkDontKnow.getId();
                break;
            default:
                break;
        }
        // Reattached last, so only user taps reach onCheckedChanged.
        halalMarkerRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showBackButton();
        titleBar.setSubHeading("Discussion");
        titleBar.setReportButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares the signed-in user's id with the post owner's id, so users cannot
                // report their own post.
                if (prefHelper.getUser().getUser_id().equals(mProduct.getProduct_user_id())) {
                    UIHelper.showLongToastInCenter(mActivity, "You cannot report your own post.");
                } else {
                    if (getDockActivity() != null)
                        prepareAndShowDialog(ReportPostDialog.newInstance(getDockActivity(), mProduct.getProduct_id(), webService, prefHelper.getUser().getUser_id()), ReportPostDialog.TAG);
                }
            }
        });
        if (prefHelper.getLoginStatus())
            titleBar.showReportButton();
        titleBar.setShareButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Halal Food");
                // The placeholders below are filled with the product name and the label of
                // currentlyChecked. With no vote recorded, currentlyChecked is 0 and the label is
                // an empty string.
                String text2Share = "Hi! I just participated in a discussion regarding " +
                        "{Topic Name} on Halal Foods, and I voted this as {User_Voted_On} " +
                        "Click here to participate" +
                        "\n http://play.google.com/store/apps/details?id={link}";
                text2Share = text2Share.replace("{link}", "com.pritetec.halalfood");
                text2Share = text2Share.replace("{Topic Name}", mProduct.getProduct_name());
                text2Share = text2Share.replace("{User_Voted_On}", getNameOfCheckedButton(currentlyChecked));

                sendIntent.putExtra(Intent.EXTRA_TEXT, text2Share);
                // The chooser lets the user pick which app receives the text.
                mActivity.startActivity(Intent.createChooser(sendIntent, "How do you want to share?"));
            }
        });
        titleBar.showShareButton();

        if (prefHelper.getLoginStatus())
            titleBar.showReplyToThreadButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The reply screen gets the product id as an argument and this fragment as its
                    // listener, so onReply reloads the comments after a reply.
                    ReplyFragment replyFragment = ReplyFragment.newInstance();
                    replyFragment.setOnReplyListener(DiscussionsDetailFragment.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("product_id", mProduct.getProduct_id());
                    replyFragment.setArguments(bundle);
                    getDockActivity().addDockableFragment(replyFragment, ReplyFragment.TAG);
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleBar(getTitleBar());
    }

    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> voteCallback;
    /**
     * View id of the checked vote button; it stays 0 until a vote is shown or made.
     */
    private int currentlyChecked = 0;

    @Override
    public void onCheckedChanged(RadioGroup group,
                                 int checkedId) {
        // Records the tapped button before the request, so the share text uses the new choice
        // while the request is still running.
        currentlyChecked = checkedId;
        switch (checkedId) {
            case R.id.btnMarkHalal:
                loadingStarted();
                btnMarkHalal.setChecked(true);
                // Vote codes "1", "2" and "3" match the codes setVotedButton reads from the stored
                // vote.
                webService.voteProduct("1", prefHelper.getUser().getUser_id(),
                        mProduct.getProduct_id(), voteCallback);
                break;
            case R.id.btnMarkNotHalal:
                loadingStarted();
                btnMarkNotHalal.setChecked(true);
                webService.voteProduct("2", prefHelper.getUser().getUser_id(),
                        mProduct.getProduct_id(), voteCallback);
                break;
            case R.id.btnMarkDontKnow:
                loadingStarted();
                btnMarkDontKnow.setChecked(true);
                webService.voteProduct("3", prefHelper.getUser().getUser_id(),
                        mProduct.getProduct_id(), voteCallback);
                break;

            default:
                break;
        }
    }

    /**
     * Turns a button view id into the label for the share text; unknown ids, including 0, give "".
     */
    private String getNameOfCheckedButton(int checkedId) {

        String name = "";
        switch (checkedId) {
            case R.id.btnMarkHalal:
                name = "Halal";
                break;
            case R.id.btnMarkNotHalal:
                name = "Not Halal";
                break;
            case R.id.btnMarkDontKnow:
                name = "Don't know";
                break;

            default:
                break;
        }
        return name;
    }

    /**
     * Removing any fragment already under the tag stops repeated taps from stacking dialogs.
     * Adding the transaction to the back stack lets Back pop the dialog.
     */
    public void prepareAndShowDialog(DialogFragment frag, String TAG) {
        FragmentTransaction ft = getDockActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getDockActivity().getSupportFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        frag.show(ft, TAG);
    }

    @Override
    public void itemDeleted() {
        // A deleted comment triggers a full reload from the server.
        setComments();
    }

    @Override
    public void itemDeleted(String productId) {
    }

    @Override
    public void commentVoted(String type) {
        // Reloads so the comment's vote state and order come from the server.
        setComments();
    }

    @Override
    public void onReply() {
        // Called by ReplyFragment once a reply is posted, so the new comment appears.
        setComments();
    }
}
