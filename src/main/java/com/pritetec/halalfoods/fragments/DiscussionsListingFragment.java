/*
 * Lists discussions grouped by category in an expandable list, and can switch to a flat list of
 * search results. onViewCreated creates the listing and search callbacks before loadLiveListing
 * sends the first request, because both requests need those callbacks. The title bar's search
 * action sends queries to searchCallback, which hides the grouped list and shows the results; the
 * cancel action switches the view back. Signed-in users are identified by user id in both the
 * listing and search requests.
 */
package com.pritetec.halalfoods.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.adapters.ArrayListAdapter;
import com.pritetec.halalfoods.ui.adapters.ExpandableMapAdapter;
import com.pritetec.halalfoods.ui.viewbinders.DiscussionsBinder;
import com.pritetec.halalfoods.ui.viewbinders.PostCategoryBinder;
import com.pritetec.halalfoods.ui.views.TitleBar;

import java.util.ArrayList;
import java.util.TreeMap;

import retrofit.client.Response;

import roboguice.inject.InjectView;

public class DiscussionsListingFragment extends BaseFragment {

    public static DiscussionsListingFragment newInstance() {
        return new DiscussionsListingFragment();
    }

    @InjectView(R.id.discussionslistview)
    ExpandableListView discussionslistview;
    @InjectView(R.id.searchlistview)
    ListView searchlistview;

    private ExpandableMapAdapter<Products, Activity> discussionsAdapter;
    /**
     * A TreeMap keyed by group title orders the categories by title, and a repeated title keeps
     * only the last group's products.
     */
    private TreeMap<String, ArrayList<Products>> mData;
    private ArrayListAdapter<Products> mSearchAdapter;

    ArrayList<ProductGroup> mProductGroups = new ArrayList<ProductGroup>();

    ArrayList<Products> mSearchListing = new ArrayList<Products>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discussions_home, null);
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setActivity(getMainActivity());
        titleBar.setOnCancelClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTitleBar().doCancelStuff();
                discussionslistview.setVisibility(View.VISIBLE);
                searchlistview.setVisibility(View.GONE);
            }
        });
        titleBar.setOnSearchActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Blank or whitespace-only text sends nothing; "  " trims to length 0. Other text
                // is sent untrimmed.
                if (v.getText().toString().trim().length() != 0) {
                    if (prefHelper.getLoginStatus()) {
                        webService.searchProductsWithUserId(v.getText().toString(),
                                prefHelper.getUser().getUser_id(), searchCallback);
                    } else {
                        webService.searchProducts(v.getText().toString(), searchCallback);
                    }

                } else {
                    Log.i("onEditorActionDone", "no Text");
                }

                // Returns false so the editor action is not consumed and default handling still
                // runs.
                return false;
            }

        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays visible until the listing response arrives.
        progressBar.setVisibility(View.VISIBLE);
        // Must exist before loadLiveListing below, which hands this callback to the request.
        discussionsCallback = new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {

            @Override
            public void success(WebResponse<ArrayWrapper> webResponse,
                                Response response) {
                mProductGroups = webResponse.getResult().getProductGroups();
                progressBar.setVisibility(View.INVISIBLE);
                // Rebuilds the grouped view from the group list just received.
                setUpCategorisedUi();
            }
        };

        searchCallback = new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {

            @Override
            public void success(WebResponse<ArrayWrapper> webResponse,
                                Response response) {
                progressBar.setVisibility(View.INVISIBLE);
                // A refused search shows the server's message and keeps the list as it is.
                if (!webResponse.isSuccess()) {
                    UIHelper.showLongToastInCenter(getActivity(), webResponse.getMessage());
                    return;
                }
                mSearchListing = webResponse.getResult().getSearch();
                setUpSearchUi();
            }
        };

        loadLiveListing();
    }

    /**
     * Signed-in users load through their user id; everyone else gets the plain listing.
     */
    private void loadLiveListing() {
        if (prefHelper.getLoginStatus()) {
            webService.getDiscussionsWithId(prefHelper.getUser().getUser_id(),
                    discussionsCallback);
        } else {
            webService.getDiscussions(discussionsCallback);
        }
    }

    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> discussionsCallback;
    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> searchCallback;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    private void setUpCategorisedUi() {
        // A new map on each load, so no groups from an earlier response remain.
        mData = new TreeMap<String, ArrayList<Products>>();

        for (ProductGroup productGroup : mProductGroups) {
            mData.put(productGroup.getGroupTitle(), productGroup.getProducts());
        }

        discussionsAdapter = new ExpandableMapAdapter<Products, Activity>(
                mData, getDockActivity(), new PostCategoryBinder(0),
                new DiscussionsBinder(0));
        // An empty response still installs the adapter, so the list empties while the toast
        // explains why.
        if (mProductGroups.size() == 0) {
            UIHelper.showLongToastInCenter(getActivity(), "No discussions active");
        }
        discussionslistview.setAdapter(discussionsAdapter);

    }

    private void setUpSearchUi() {
        // An empty result still switches to the search list, which then shows nothing beside the
        // toast.
        if (mSearchListing.size() == 0) {
            UIHelper.showLongToastInCenter(getActivity(), "No posts found");
        }
        discussionslistview.setVisibility(View.GONE);
        searchlistview.setVisibility(View.VISIBLE);
        mSearchAdapter = new ArrayListAdapter<>(getActivity(),
                mSearchListing, new DiscussionsBinder(0));


        searchlistview.setAdapter(mSearchAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the search and cancel listeners each time the fragment resumes.
        setTitleBar(getTitleBar());
    }


}
