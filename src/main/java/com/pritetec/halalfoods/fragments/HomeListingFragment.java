/*
 * Shows a home listing fetched from the web service and swaps it for a search-results list when a
 * title-bar search returns. onViewCreated shows the progress bar, binds an empty adapter and
 * requests the home data, adding the user id when logged in. homeCallback then replaces both the
 * list and its adapter. Search results go through searchCallback to setUpSearchUi, which hides the
 * home list and shows the search list; the title bar's cancel listener switches them back. Tapping
 * a home row opens a discussion detail for that row's product, and the scan button starts the
 * barcode capture activity.
 */
package com.pritetec.halalfoods.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.activities.DockActivity;
import com.pritetec.halalfoods.entities.HomeType;
import com.pritetec.halalfoods.entities.Products;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.adapters.ArrayListAdapter;
import com.pritetec.halalfoods.ui.viewbinders.DiscussionsBinder;
import com.pritetec.halalfoods.ui.viewbinders.HomeListItemBinder;
import com.pritetec.halalfoods.ui.views.CustomButton;
import com.pritetec.halalfoods.ui.views.TitleBar;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

import retrofit.client.Response;

import roboguice.inject.InjectView;

public class HomeListingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getDockActivity in onStart. It is used as the context for the adapter and the scan
     * intent.
     */
    private DockActivity mActivity;
    private ArrayListAdapter<Products> mSearchAdapter;
    private ArrayListAdapter<HomeType> mHomeListingAdapter;
    @InjectView(R.id.btnScanCode)
    CustomButton btnScanCode;
    @InjectView(R.id.homeListView)
    ListView homeListView;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.searchListViewHome)
    ListView searchlistview;
    /**
     * Replaced by homeCallback on success. The row-click listener indexes into this list, so it
     * must stay the same list the adapter shows.
     */
    ArrayList<HomeType> mHomeListing;
    /**
     * Starts empty. Each successful search replaces it with the server's result list.
     */
    ArrayList<Products> mSearchListing = new ArrayList<Products>();

    Gson gson = new Gson();

    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> searchCallback = new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {
        @Override
        public void success(WebResponse<ArrayWrapper> webResponse, Response response) {
            // Each search replaces the previous result list rather than adding to it. A refused
            // search shows the server's message and keeps the list as it is.
            progressBar.setVisibility(View.INVISIBLE);
            if (!webResponse.isSuccess()) {
                UIHelper.showLongToastInCenter(getActivity(), webResponse.getMessage());
                return;
            }
            mSearchListing = webResponse.getResult().getSearch();
            setUpSearchUi();
        }

    };

    RetrofitNetworkHandling<WebResponse<ArrayWrapper>> homeCallback = new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {

        @Override
        public void success(WebResponse<ArrayWrapper> webResponse, Response response) {
            // Hides the progress bar on any response, whether it succeeded or not.
            progressBar.setVisibility(View.INVISIBLE);
            if (webResponse.isSuccess()) {
                // The server's list replaces the empty placeholder, and a new adapter is bound to
                // it.
                mHomeListing = webResponse.getResult().getHome();
                // Marks the ends of the list, so the binder can treat them differently. With 3
                // items, index 0 is first and index 2 is last. A single item gets both flags. An
                // empty list is skipped because get(0) would throw.
                if (!mHomeListing.isEmpty()) {
                    mHomeListing.get(0).setFirst(true);
                    mHomeListing.get(mHomeListing.size() - 1).setLast(true);
                }
                mHomeListingAdapter = new ArrayListAdapter<HomeType>(getActivity(), mHomeListing, new HomeListItemBinder(0));
                homeListView.setAdapter(mHomeListingAdapter);
            } else {
                if (getActivity() != null) {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null. The toast is skipped if the fragment is detached.
                    UIHelper.showLongToastInCenter(getActivity(), "" + webResponse.getMessage());
                }
            }
        }
    };

    public static HomeListingFragment newInstance() {
        return new HomeListingFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity = getDockActivity();
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setOnCancelClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel returns from search results to the home list.
                getTitleBar().doCancelStuff();
                homeListView.setVisibility(View.VISIBLE);
                searchlistview.setVisibility(View.GONE);
            }
        });
        titleBar.setOnSearchActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Trimming is used only for this check, so a query of only spaces is not sent. The
                // untrimmed text is what the server receives.
                if (v.getText().toString().trim().length() != 0) {

                    if (prefHelper.getLoginStatus()) {
                        webService.searchProductsWithUserId(
                                v.getText().toString(), prefHelper.getUser()
                                .getUser_id(), searchCallback);
                    } else {
                        webService.searchProducts(
                                v.getText().toString(), searchCallback);
                    }
                } else {
                    Log.i("onEditorActionDone", "no Text");
                }
                // Not consumed, so the editor's default action handling still runs.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays visible until homeCallback receives a response.
        progressBar.setVisibility(View.VISIBLE);
        mHomeListing = new ArrayList<HomeType>();
        // Gives the list an adapter before any data arrives. homeCallback later swaps in a new
        // one.
        mHomeListingAdapter = new ArrayListAdapter<HomeType>(mActivity, mHomeListing, new HomeListItemBinder(0));

        if (prefHelper.getLoginStatus()) {
            webService.getHome(prefHelper.getUser().getUser_id(), homeCallback);
        } else {
            webService.getHome(homeCallback);
        }

        btnScanCode.setOnClickListener(this);
        homeListView.setAdapter(mHomeListingAdapter);

        // Opens the product's discussion, passing the product as JSON
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Serializes the tapped row's product with Gson. It is passed under the key
                // productJson for DiscussionsDetailFragment to read from its arguments.
                String productJson = gson.toJson(mHomeListing.get(position).getProduct());
                Bundle args = new Bundle();
                args.putString("productJson", productJson);
                DiscussionsDetailFragment frag = DiscussionsDetailFragment.newInstance();
                frag.setArguments(args);
                getDockActivity().addDockableFragment(frag, DiscussionsDetailFragment.TAG);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts this fragment's cancel and search listeners back on the title bar each time it
        // resumes.
        setTitleBar(getTitleBar());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanCode:
                getDockActivity().startActivity(new Intent(mActivity, CaptureActivity.class));
                break;

            default:
                break;
        }
    }

    private void setUpSearchUi() {
        // An empty result still switches to the search list. The user sees an empty list plus this
        // toast.
        if (mSearchListing.size() == 0) {
            UIHelper.showLongToastInCenter(getActivity(), "No posts found");
        }
        homeListView.setVisibility(View.GONE);
        searchlistview.setVisibility(View.VISIBLE);
        mSearchAdapter = new ArrayListAdapter<Products>(getActivity(), mSearchListing, new DiscussionsBinder(0));
        searchlistview.setAdapter(mSearchAdapter);
    }
}
