/*
 * Loads food categories from the web service into a list and hands the one the user taps to a
 * registered listener. newInstance stores the service in a static field. onViewCreated reads that
 * field, shows the progress bar and starts getAllCategories. The success callback fills
 * mCategories and installs a new adapter. The failure callback picks a toast by the error's cause.
 * The item-click handler looks up the tapped position in mCategories, passes that category to the
 * listener and closes the dialog.
 */
package com.pritetec.halalfoods.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.FoodCategories;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnFoodCategorySelectedListener;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.retro.WebService;
import com.pritetec.halalfoods.ui.adapters.CategoryListAdapter;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class CategorySelectorDialog extends RoboDialogFragment {

    public static String TAG = "CATEGORY_DIALOG";

    protected ArrayList<FoodCategories> mCategories;
    protected CategoryListAdapter foodcategoriesAdapter;
    OnFoodCategorySelectedListener foodCategorySelectedListener = null;

    @InjectView(R.id.listCategories)
    ListView listCategories;

    @InjectView(R.id.imgBtnDismiss)
    ImageButton imgBtnDismiss;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Static, so every instance shares the service from the most recent newInstance call;
     * newInstance must run before the dialog's view is created, because onViewCreated calls it
     * without a check.
     */
    private static WebService mWebService;

    public static CategorySelectorDialog newInstance(WebService webService) {
        mWebService = webService;
        return new CategorySelectorDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, on the Holo light dialog theme; onCreateDialog then clears the window
        // background so only the inflated layout is drawn.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the layout root's own layout params are not applied against a
        // container.
        return inflater.inflate(R.layout.dialog_category_selection, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        mWebService.getAllCategories(new Callback<WebResponse<ArrayWrapper>>() {
            @Override
            public void success(WebResponse<ArrayWrapper> arrayWrapper, Response response) {
                progressBar.setVisibility(View.GONE);
                if (arrayWrapper.isSuccess()) {
                    // mCategories is assigned only here, and the click handler reads it, so
                    // positions in the list and in mCategories line up one to one.
                    mCategories = arrayWrapper.getResult().getCategories();
                    foodcategoriesAdapter = new CategoryListAdapter(getActivity(), 0, mCategories);
                    listCategories.setAdapter(foodcategoriesAdapter);
                } else {
                    // A reply that arrives but reports failure shows the server's message, and the
                    // list stays empty.
                    UIHelper.showLongToastInCenter(getActivity(), arrayWrapper.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                // The toast is chosen by the type of the underlying cause. For example, a
                // timed-out socket gives "Connection Timeout", and a refused connection gives "No
                // Internet Connection". Any other cause prints the stack trace and shows the
                // generic text.
                if (error.getCause() instanceof SocketTimeoutException) {
                    UIHelper.showLongToastInCenter(getActivity(), "Connection Timeout");
                } else if (error.getCause() instanceof ConnectException) {
                    UIHelper.showLongToastInCenter(getActivity(), "No Internet Connection");
                } else if (error.getCause() instanceof UnknownHostException) {
                    UIHelper.showLongToastInCenter(getActivity(), "Check internet connection or try again!");
                } else {
                    if (error != null) {
                        error.printStackTrace();
                    }
                    UIHelper.showLongToastInCenter(getActivity(), "A Problem occurred");
                }
            }
        });

        listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Calls the listener without a null check, so setOnFoodCategorySelectedListener
                // has to be called before the user can tap an item.
                foodCategorySelectedListener.onFoodCategorySelected(mCategories.get(position));
                dismiss();
            }
        });

        // Until the response arrives, the list holds an empty adapter; a successful response
        // replaces it with the adapter built from the fetched categories.
        listCategories.setAdapter(new CategoryListAdapter(getActivity(), 0, new ArrayList<FoodCategories>()));

        imgBtnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    void toggleTextColor(CompoundButton rdoButton) {
        // Checked buttons get the white color resource, and unchecked ones get the fixed hex
        // color.
        rdoButton.setTextColor(rdoButton.isChecked() ? getResources().getColor(R.color.white) : Color.parseColor("#c0c0c0"));
    }

    /**
     * Stores the callback that the item-click handler invokes with the chosen category.
     */
    public void setOnFoodCategorySelectedListener(OnFoodCategorySelectedListener onFoodCategorySelectedListener) {
        this.foodCategorySelectedListener = onFoodCategorySelectedListener;
    }
}
