/*
 * Form for submitting a new product: the user picks a halal status and a category from dialogs,
 * supplies a picture through onPicTaken, types a title and description, and saves. Save checks the
 * picture, then the category, then the title, stopping with a toast at the first failure. It then
 * sends one multipart addProduct call with the user id, text fields, food type id, category id,
 * the static payload and the JPEG file. On success it shows a toast and goes back; otherwise it
 * shows the server's message.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.FoodCategories;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnCategorySelectedListener;
import com.pritetec.halalfoods.interfaces.OnFoodCategorySelectedListener;
import com.pritetec.halalfoods.interfaces.OnPictureTakenListener;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.dialogs.CategorySelectorDialog;
import com.pritetec.halalfoods.ui.dialogs.HalalSelectorDialog;
import com.pritetec.halalfoods.ui.dialogs.TakePicDialog;
import com.pritetec.halalfoods.ui.views.AnyEditTextView;
import com.pritetec.halalfoods.ui.views.TitleBar;
import com.google.common.base.Strings;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import roboguice.inject.InjectView;

public class AddItemFragment extends BaseFragment implements View.OnClickListener,
		OnPictureTakenListener {

	/**
	 * The injected views get their click listeners in onViewCreated.
	 */
	@InjectView(R.id.btnHalalMenu)
	Button btnHalalMenu;
	@InjectView(R.id.btnCategoryMenu)
	Button btnCategoryMenu;
	@InjectView(R.id.btnTakePic)
	ImageButton btnTakePic;
	@InjectView(R.id.imgTakenPic)
	RoundedImageView imgTakenPic;
	@InjectView(R.id.txtTitle)
	AnyEditTextView txtTitle;
	@InjectView(R.id.txtDescription)
	AnyEditTextView txtDescription;
	@InjectView(R.id.btnSaveItem)
	ImageButton btnSaveItem;

	/**
	 * Defaults to "Halal", so type id "1" is sent if the user never opens the halal dialog.
	 */
	protected String btnHalaltext = "Halal";
	protected FoodCategories mSelectedCategory;
	public static String TAG = "AddItemFragment";
	/**
	 * Static and not saved in arguments, so it is shared by every instance and the last
	 * newInstance call wins.
	 */
	private static String mPayload;

	public static AddItemFragment newInstance(String payload) {
		mPayload = payload;
		return new AddItemFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent passed, the layout's root layout_* attributes are not applied.
		return inflater.inflate(R.layout.fragment_add_item, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btnHalalMenu.setOnClickListener(this);
		btnCategoryMenu.setOnClickListener(this);
		btnTakePic.setOnClickListener(this);
		btnSaveItem.setOnClickListener(this);
		// resize the layout when the soft keyboard opens
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		super.setTitleBar(titleBar);
		titleBar.hideButtons();
		titleBar.setSubHeading("Add Product");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on each resume so the subheading comes back after returning from another
		// screen.
		setTitleBar(getTitleBar());
	}

	@Override
	public void onClick(View v) {
		HalalSelectorDialog hDialog;
		CategorySelectorDialog catDialog;
		switch (v.getId()) {
		case R.id.btnHalalMenu:
			hDialog = HalalSelectorDialog.newInstance();
			hDialog.setOnCategorySelectedListener(new OnCategorySelectedListener() {

				@Override
				public void onCategorySelected(String selectedItem) {
					// The chosen text is kept here as well as on the button, because getfoodTypeId
					// maps this field when saving.
					btnHalaltext = selectedItem;
					btnHalalMenu.setText(selectedItem);
				}
			});
			prepareAndShowDialog(hDialog, HalalSelectorDialog.TAG);
			break;

		case R.id.btnCategoryMenu:
			catDialog = CategorySelectorDialog.newInstance(webService);
			catDialog
					.setOnFoodCategorySelectedListener(new OnFoodCategorySelectedListener() {

						@Override
						public void onFoodCategorySelected(
								FoodCategories selectedCategory) {
							// Its category id is sent on save; while it is null, save stops with a
							// toast.
							mSelectedCategory = selectedCategory;
							btnCategoryMenu.setText(selectedCategory
									.getCategory_name());
						}
					});
			prepareAndShowDialog(catDialog, CategorySelectorDialog.TAG);
			break;
		case R.id.btnSaveItem:
			// Nothing is sent until a picture exists, which also guarantees mImagePath is set
			// before new File(mImagePath) below.
			if (!picTakenFlag) {
				if (getDockActivity() != null) {
					UIHelper.showLongToastInCenter(getDockActivity(),
							"Picture not selected");
				}
				break;
			}
			if (mSelectedCategory == null) {
				if (getDockActivity() != null) {
					UIHelper.showLongToastInCenter(getDockActivity(),
							"Category Not selected");
				}
				break;
			}
			// Only the title is checked by the field's own validity test; the description may be
			// empty and is sent as "" if its text is null.
			if (testValidity()) {
				loadingStarted();
				// Disabled while the upload runs so repeated taps cannot send duplicates. It is
				// re-enabled in success() and failure().
				btnSaveItem.setEnabled(false);
				webService
						.addProduct(new TypedString(prefHelper.getUser()
								.getUser_id()), new TypedString(txtTitle
								.getText().toString()), new TypedString(Strings
								.nullToEmpty(txtDescription.getText()
										.toString())), new TypedString(
								getfoodTypeId()),
								new TypedString(mSelectedCategory
										.getCategory_id()), new TypedString(
										mPayload), new TypedFile("image/jpeg",
										new File(mImagePath)),
								new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(
										getActivity()) {

									@Override
									public void success(
											WebResponse<ArrayWrapper> webResponse,
											Response response) {

										// Loading is cleared and the button re-enabled before the
										// result is examined, so both outcomes leave the form
										// usable.
										loadingFinished();
										btnSaveItem.setEnabled(true);

										if (webResponse.isSuccess()) {
											// The toast and the back navigation both need an
											// attached activity; a detached fragment shows nothing
											// and stays put.
											if (getDockActivity() != null) {
												UIHelper.showLongToastInCenter(
														getDockActivity(),
														"Product Added");
												getActivity().onBackPressed();
											}
										} else {
											if (getDockActivity() != null) {
												UIHelper.showLongToastInCenter(
														getDockActivity(),
														webResponse.getMessage());
											}
										}
									}

									@Override
									public void failure(RetrofitError error) {
										// The base handler runs first; the only extra step is
										// re-enabling the save button.
										super.failure(error);
										btnSaveItem.setEnabled(true);
									}

								});
			}
			break;
		case R.id.btnTakePic:
			prepareAndShowDialog(TakePicDialog.newInstance(),
					TakePicDialog.TAG);
			break;
		default:
			break;
		}
	}

	private String getfoodTypeId() {
		// Case-insensitive mapping: "Not Halal" gives "2", "Not Available" gives "3", and any
		// other text gives "".
		return btnHalaltext.equalsIgnoreCase("halal") ? "1"
				: btnHalaltext.equalsIgnoreCase("not halal") ? "2"
						: btnHalaltext.equalsIgnoreCase("not available") ? "3"
								: "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult");
	}

	private void prepareAndShowDialog(DialogFragment frag, String TAG) {
		// Any dialog already shown under the same tag is removed first, so only one copy appears.
		// Adding to the back stack lets the back key dismiss it.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// Create and show the dialog.
		Fragment prev = getChildFragmentManager().findFragmentByTag(TAG);
		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(null);

		frag.show(transaction, TAG);
	}

	/***************************************************************************************
	 * 
	 * Camera Dialog Actions
	 * 
	 * Delegate actions
	 * 
	 **************************************************************************************/
	private boolean picTakenFlag = false;
	private String mImagePath;

	@Override
	public void onPicTaken(String imagePath) {
		// Setting the flag unlocks saving, and the camera button is swapped for the preview image.
		picTakenFlag = true;
		btnTakePic.setVisibility(View.GONE);
		imgTakenPic.setVisibility(View.VISIBLE);
		mImagePath = imagePath;
		// The image loader needs a file URI scheme to read a local path.
		ImageLoader.getInstance().displayImage("file:///" + imagePath,
				imgTakenPic);
	}

	private boolean testValidity() {
		// The trimmed text is written back, so the form and the upload both use the trimmed
		// values.
		txtTitle.setText(txtTitle.getText().toString().trim());
		txtDescription.setText(txtDescription.getText().toString().trim());
		return (txtTitle.testValidity());
	}

}
