/*
 * Shows the signed-in user's own posts grouped by title in an expandable list, and lets the user
 * rename, delete or search them. getPosts fetches the groups for the stored user id. setUpUI turns
 * them into a sorted map that feeds a new expandable adapter. Renaming and deleting both call
 * getPosts after a successful server reply, so the list is always rebuilt from the server.
 * Renaming needs editButtonPressed to store the product id before the activity's shared title
 * field fires its done action, and search results go to a second list view that the title bar's
 * cancel button hides again.
 */
package com.pritetec.halalfoods.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.ProductGroup;
import com.pritetec.halalfoods.entities.Products;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnItemDeletedListener;
import com.pritetec.halalfoods.interfaces.OnPostTitleEditButtonListener;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.adapters.ArrayListAdapter;
import com.pritetec.halalfoods.ui.adapters.ExpandableMapAdapter;
import com.pritetec.halalfoods.ui.viewbinders.PostBinder;
import com.pritetec.halalfoods.ui.viewbinders.PostCategoryBinder;
import com.pritetec.halalfoods.ui.views.TitleBar;

import java.util.ArrayList;
import java.util.TreeMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.InjectView;

public class PostsListingFragment extends BaseFragment implements OnPostTitleEditButtonListener, OnItemDeletedListener
{
    /**
     * Maps a group title to its products. The TreeMap keeps groups sorted by title, and a later
     * group with the same title replaces an earlier one.
     */
    private TreeMap<String, ArrayList<Products>> mData;
    /**
     * Holds the groups from the last successful getPosts reply. setUpUI reads it, so it must be
     * set before setUpUI runs.
     */
    protected ArrayList<ProductGroup> mProductGroups;
    @InjectView(R.id.postslistview)
    ExpandableListView postslistview;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.searchlistview)
    ListView searchlistview;
    /**
     * Holds the id of the post chosen for renaming. editButtonPressed sets it, and it is sent with
     * the new title when the edit field reports done.
     */
    private String mProductId;
    /**
     * Holds the latest search results. Each successful search replaces it rather than appending to
     * it.
     */
    ArrayList<Products> mSearchListing=new ArrayList<Products>();
    private ArrayListAdapter<Products> mSearchAdapter;

    public static PostsListingFragment newInstance() {
        PostsListingFragment frag = new PostsListingFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_my_posts, null);

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Loads the posts as soon as the views are injected, before any listener is attached.
        getPosts();
//Editing title of product in my posts
        getMainActivity().editTextTitleChange.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's done action submits. Every path returns false, so the field
                // keeps its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    // Clears the rows while the rename is pending. On success getPosts sets a
                    // fresh adapter.
                    postslistview.removeAllViewsInLayout();
                    getMainActivity().editTextContainer.setVisibility(View.GONE);
                        // The text is read here, before the field is cleared below, because the
                        // call returns before the request completes.
                        webService.editProduct(mProductId, v.getText().toString(),
                                new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity())
                                {
                                    @Override
                                    public void success(WebResponse<ArrayWrapper> arrayWrapperWebResponse, Response response)
                                    {
                                        progressBar.setVisibility(View.GONE);
                                        getPosts();
                                    }
                                    @Override
                                    public void failure(RetrofitError error)
                                    {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                    // The field is emptied straight away, whatever the outcome of the request.
                    v.setText("");
                }
                return false;
            }
        });
    }


    @Override
    public void setTitleBar(TitleBar titleBar)
    {
        super.setTitleBar(titleBar);
        // Cancel restores the grouped posts list and hides the search results.
        titleBar.setOnCancelClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTitleBar().doCancelStuff();
                postslistview.setVisibility(View.VISIBLE);
                searchlistview.setVisibility(View.GONE);
            }
        });
        titleBar.setOnSearchActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // A blank or whitespace-only query is only logged and never sent. For any other
                // input the untrimmed text is sent, so "  soup " goes out with its spaces.
                if(!(v.getText().toString().trim().length()==0))
                {
                    webService.searchMyPosts(v.getText().toString(),prefHelper.getUser().getUser_id(), searchCallback);
                }
                else
                {
                    Log.i("onEditorActionDone", "no Text");
                }
                return false;
            }
        });

    }

//Function to get list of all the user's posts
    private void getPosts()
    {
        progressBar.setVisibility(View.VISIBLE);

            // Uses the stored user's id, so a user must already be saved in prefs when this runs.
            webService.getMyPosts(prefHelper.getUser().getUser_id(), new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getDockActivity())
            {
                @Override
                public void success(WebResponse<ArrayWrapper> arrayWrapperWebResponse, Response response)
                {
                    progressBar.setVisibility(View.GONE);
                    // A reply the server marks unsuccessful shows its message and leaves the
                    // current list as it is.
                    if (arrayWrapperWebResponse.isSuccess())
                    {
                        mProductGroups = arrayWrapperWebResponse.getResult().getProductGroups();
                        // An empty result still goes to setUpUI, which sets an empty adapter. The
                        // toast is skipped if the fragment has no activity.
                        if (mProductGroups.size() == 0 && getDockActivity() != null)
                            UIHelper.showLongToastInCenter(getDockActivity(), "You have made No Posts");
                        setUpUI();
                    } else
                        UIHelper.showLongToastInCenter(getDockActivity(), arrayWrapperWebResponse.getMessage());

                }
            });
    }

//To show user list of all the previous posts made
    private void setUpUI() {
        mData = new TreeMap<String, ArrayList<Products>>();
        for (ProductGroup item : mProductGroups) {
            mData.put(item.getGroupTitle(), item.getProducts());
        }
        // Both binders get this fragment as their listener, so edit and delete presses from any
        // row land in editButtonPressed and itemDeleted(String).
        ExpandableMapAdapter<Products, Activity> adapter = new ExpandableMapAdapter<Products, Activity>(mData, getActivity(), new PostCategoryBinder(0), new PostBinder(0,this,this));
        postslistview.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reinstalls the cancel and search listeners each time the fragment returns to the
        // foreground.
        this.setTitleBar(getTitleBar());

    }

    @Override
    public void editButtonPressed(String productId) {
        // Shows the activity's shared edit field and animates it in. The done handler from
        // onViewCreated then sends mProductId with the new title.
        getMainActivity().editTextContainer.setVisibility(View.VISIBLE);
        mProductId=productId;
        UIHelper.animateFall(getMainActivity().editTextContainer);
    }

    /**
     * Left empty, because deletion is handled by the overload that receives the product id.
     */
    @Override
    public void itemDeleted()
    {

    }

    @Override
    public void itemDeleted(String productId)
    {
//Making API call to delete a post
        webService.deleteProduct(productId, new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity())
        {
            @Override
            public void success(WebResponse<ArrayWrapper> arrayWrapperWebResponse, Response response)
            {
                // On success the server's message is shown and the list is reloaded. On refusal
                // only the message is shown, so the row stays until the next load.
                if(arrayWrapperWebResponse.isSuccess())
                {
                    if(getDockActivity()!=null)
                        UIHelper.showLongToastInCenter(getDockActivity(), arrayWrapperWebResponse.getMessage());

                    getPosts();
                }
                else
                {
                    if(getDockActivity()!=null)
                        UIHelper.showLongToastInCenter(getDockActivity(), arrayWrapperWebResponse.getMessage());
                }

            }
        });
    }

//Callback to search any post
    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> searchCallback=new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {
    @Override
    public void success(WebResponse<ArrayWrapper> arrayWrapperWebResponse, Response response)
    {
        // New search results replace the previous ones, and setUpSearchUi builds a new adapter
        // each time. A refused search shows the server's message and keeps the list as it is.
        progressBar.setVisibility(View.INVISIBLE);
        if (!arrayWrapperWebResponse.isSuccess()) {
            UIHelper.showLongToastInCenter(getDockActivity(), arrayWrapperWebResponse.getMessage());
            return;
        }
        mSearchListing=arrayWrapperWebResponse.getResult().getSearch();
        setUpSearchUi();
    }

};

//Show in the UI if post being searched by user is available or not
    private void setUpSearchUi()
    {
        // An empty result still switches to the search list, so the user sees an empty list and
        // the toast instead of the old posts.
        if(mSearchListing.size()==0)
            UIHelper.showLongToastInCenter(getActivity(),"No posts found");
        postslistview.setVisibility(View.GONE);
        searchlistview.setVisibility(View.VISIBLE);

        // Uses the same PostBinder as the grouped list, so edit and delete also work on search
        // rows.
        mSearchAdapter=new ArrayListAdapter<>(getActivity(),mSearchListing,new PostBinder(0,this,this));
        searchlistview.setAdapter(mSearchAdapter);

    }


}
