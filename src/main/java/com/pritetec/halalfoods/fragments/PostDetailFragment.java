/*
 * Shows one product post and its comment thread, and lets the user vote on the product, edit its
 * description or photo, share it and open a reply screen. onViewCreated decodes the product from
 * the "productJson" argument, fills the views, builds the edit and vote callbacks and starts the
 * comment fetch. Votes go through the radio group listener to voteProduct, and voteCallback writes
 * the returned counts back. setTitleBar, which onResume calls after onViewCreated, wires the
 * reply, share and edit/done buttons; done uploads the description, plus the photo path that
 * onPicTaken stored if one was taken. The binder's vote, delete and reply callbacks each refetch
 * the comments.
 */
package com.pritetec.halalfoods.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.Comment;
import com.pritetec.halalfoods.entities.Products;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnCommentVotedListener;
import com.pritetec.halalfoods.interfaces.OnItemDeletedListener;
import com.pritetec.halalfoods.interfaces.OnPictureTakenListener;
import com.pritetec.halalfoods.interfaces.OnReplyListener;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.adapters.ArrayListAdapter;
import com.pritetec.halalfoods.ui.dialogs.SavePostDialog;
import com.pritetec.halalfoods.ui.dialogs.TakePicDialog;
import com.pritetec.halalfoods.ui.viewbinders.CommentsListItemBinder;
import com.pritetec.halalfoods.ui.views.TitleBar;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import roboguice.inject.InjectView;

public class PostDetailFragment extends BaseFragment implements
		OnCheckedChangeListener, OnClickListener, OnPictureTakenListener,
		OnCommentVotedListener, OnItemDeletedListener, OnReplyListener {

	public static String TAG = "PostDetailFragment";
	@InjectView(R.id.postsLists)
	SwipeListView postsLists;

	@InjectView(R.id.imgPostCover)
	ImageView imgPostCover;

    @InjectView(R.id.txtPostDescription)
	EditText txtPostDescription;

    @InjectView(R.id.txtPostTitle)
	TextView txtPostTitle;

	@InjectView(R.id.txtHalalCount)
	TextView txtHalalCount;

	@InjectView(R.id.txtNotHalalCount)
	TextView txtNotHalalCount;

	@InjectView(R.id.txtDontKnowCount)
	TextView txtDontKnowCount;

	@InjectView(R.id.btnChangePhoto)
	ImageButton btnChangePhoto;

	@InjectView(R.id.btnEnableEdit)
	ImageButton btnEnableEdit;

    @InjectView(R.id.btnSave)
	ImageButton btnSave;

	@InjectView(R.id.btnMarkHalal)
	RadioButton btnMarkHalal;

	@InjectView(R.id.btnMarkNotHalal)
	RadioButton btnMarkNotHalal;

	@InjectView(R.id.btnMarkDontKnow)
	RadioButton btnMarkDontKnow;
	@InjectView(R.id.halalMarkerRadioGroup)
	RadioGroup halalMarkerRadioGroup;

	/**
	 * Built empty in onViewCreated so the list has an adapter at once, then replaced in
	 * setComments once the comments arrive.
	 */
	private ArrayListAdapter<Comment> adapter;
	protected ArrayList<Comment> mComments;

	private Products mProduct;
	/**
	 * Null until onPicTaken runs; the done handler uses this to choose between a text-only edit
	 * and an upload with the image.
	 */
	private String mImagePath;

	/**
	 * View id of the checked vote button, or 0 when none is known; getNameOfCheckedButton turns 0
	 * into an empty string.
	 */
	private int currentlyChecked = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public PostDetailFragment() {
	}

	public static PostDetailFragment newInstance() {
		return new PostDetailFragment();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_post_detail, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The product arrives as a Gson JSON string under "productJson" and is decoded into a new
		// Products object each time the view is created.
		if (getArguments() != null)
			mProduct = new Gson().fromJson(getArguments().getString(
					"productJson"), Products.class);
		btnChangePhoto.setOnClickListener(this);
		btnEnableEdit.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		txtPostTitle.setText(mProduct.getProduct_name());
		txtPostDescription.setText(mProduct.getProduct_description());
		txtHalalCount.setText(mProduct.getHalalCount());

		txtNotHalalCount.setText(mProduct.getNotHalalCount());
		txtDontKnowCount.setText(mProduct.getDontKnowCount());

		// Logged-out users get per-button click handlers instead of the group listener: each click
		// unchecks the button, shows a toast and opens the login screen, so no vote request is
		// sent.
		if (!prefHelper.getLoginStatus()) {

			final RadioButton[] buttons = { btnMarkHalal, btnMarkNotHalal,
					btnMarkDontKnow };
			for (RadioButton rdo : buttons) {
				rdo.setChecked(false);
				rdo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((RadioButton) v).setChecked(false);
						UIHelper.showLongToastInCenter(getActivity(),
								"You are not logged in.");
						getDockActivity().addDockableFragment(
								LoginFragment.newInstance(), LoginFragment.TAG);
					}
				});

			}

		} else {
			// The stored vote code is parsed as an int; 1, 2 and 3 check a button, while any other
			// number leaves all three unchecked.
			setVotedButton(Integer.parseInt(mProduct.getVotedOn()));
			halalMarkerRadioGroup.setOnCheckedChangeListener(this);
		}

		// An edit's result is only logged on success; on failure the server message is also shown
		// as a toast.
		editCallback = new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(
				getActivity()) {
			@Override
			public void success(WebResponse<ArrayWrapper> result,
					Response response) {

				loadingFinished();
				if (result.isSuccess()) {
					Log.e("RED", result.getMessage());

				} else {
					Log.e("RED", result.getMessage());
					UIHelper.showLongToastInCenter(getDockActivity(),
							result.getMessage());
				}
			}

		};

		voteCallback = new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(
				getActivity()) {
			@Override
			public void success(WebResponse<ArrayWrapper> result,
					Response response) {

				loadingFinished();
				// On success the three counters are overwritten with the server's totals; on
				// failure the buttons go back to the vote stored in mProduct, and setVotedButton
				// keeps that reset from sending another vote.
				if (result.isSuccess()) {
					txtHalalCount.setText(result.getResult().halal);
					txtNotHalalCount.setText(result.getResult().notHalal);
					txtDontKnowCount.setText(result.getResult().dontKnow);

				} else {
					UIHelper.showLongToastInCenter(getDockActivity(),
							result.getMessage());
					setVotedButton(Integer.parseInt(mProduct.getVotedOn()));
				}
			}

		};

		// The binder receives this fragment twice, once for each listener role it needs, so
		// comment votes, deletes and replies call back here.
		adapter = new ArrayListAdapter<Comment>(getDockActivity(),
				new ArrayList<Comment>(), new CommentsListItemBinder(0,
						webService, prefHelper, this, this));
		postsLists.setAdapter(adapter);

        ImageLoader.getInstance().displayImage(mProduct.getProduct_image(),
                imgPostCover);

		setComments();

	}

	@Override
	public void setTitleBar(final TitleBar titleBar) {
		super.setTitleBar(titleBar);

		titleBar.hideButtons();
		titleBar.showBackButton();
		titleBar.setSubHeading("My Posts");
		// The reply button is added only for logged-in users; ReplyFragment gets the product id
		// under "product_id" and reports back through onReply.
		if (prefHelper.getLoginStatus()) {
			titleBar.showReplyToThreadButton(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ReplyFragment replyFragment = ReplyFragment.newInstance();
					replyFragment.setOnReplyListener(PostDetailFragment.this);
					Bundle args = new Bundle();
					args.putString("product_id", mProduct.getProduct_id());
					replyFragment.setArguments(args);
					getDockActivity().addDockableFragment(replyFragment,
							ReplyFragment.TAG);
				}
			});
		}

        titleBar.setShareButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.putExtra(Intent.EXTRA_SUBJECT, "Halal Food");

				// Each placeholder is replaced by literal text. For example, after
				// setVotedButton(2) currentlyChecked holds btnMarkNotHalal's id, so
				// {User_Voted_On} becomes "Not Halal"; with no vote it becomes an empty string.
				String message = "Hi! I just started a new post regarding {Topic Name} on Halal Foods, and I voted this as {User_Voted_On} Click here to participate\n http://play.google.com/store/apps/details?id={link}";
				message = message.replace("{link}", "com.pritetec.halalfood");
				message = message.replace("{Topic Name}", mProduct.getProduct_name());
				message = message.replace("{User_Voted_On}",getNameOfCheckedButton(currentlyChecked));
				
                // Add data to the intent, the receiving app will decide
                // what to do with it.
				intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, "How do you want to share?"));
            }
        });
		titleBar.showShareButton();

		titleBar.setEditButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsInEditMode = true;
				toggleEditMode();
				titleBar.showDoneButton();
			}
		});

		// Restores the right button when the title bar is rebuilt in onResume while edit mode is
		// still on.
		if (mIsInEditMode) {
			titleBar.showDoneButton();
		} else {
			titleBar.showEditButton();
		}

		titleBar.setDoneButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode sends the save request straight away; the description is read
				// from the text field at click time.
				mIsInEditMode = false;
				toggleEditMode();
				titleBar.showEditButton();

				loadingStarted();

				System.out.println("");
				txtPostDescription.setSelection(0);
				// With no new photo only the id and text are sent; otherwise the id, text and file
				// go out as a multipart upload with the image typed as JPEG.
				if (mImagePath == null) {
					webService.editProductDescription(mProduct.getProduct_id(),
							txtPostDescription.getText().toString(),
							editCallback);
				} else {
					File imageFile = new File(mImagePath);
					webService.editProduct(new TypedString(mProduct
							.getProduct_id()), new TypedString(
							txtPostDescription.getText().toString()),
							new TypedFile("image/jpeg", imageFile),
							editCallback);
				}
			}
		});
	}

	protected boolean mIsInEditMode;
	RetrofitNetworkHandling<WebResponse<ArrayWrapper>> editCallback;
	RetrofitNetworkHandling<WebResponse<ArrayWrapper>> voteCallback;

	/**
	 * The user id is sent as an empty string when no user is stored. Each successful fetch
	 * replaces both mComments and the adapter; on failure the toast is skipped if the fragment is
	 * no longer attached.
	 */
	private void setComments() {
		webService
				.getComments(
						prefHelper.getUser() == null ? "" : prefHelper
								.getUser().getUser_id(), mProduct
								.getProduct_id(),
						new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(
								getDockActivity()) {
							@Override
							public void success(
									WebResponse<ArrayWrapper> webResponse,
									Response response) {
								if (webResponse.isSuccess()) {
									mComments = webResponse.getResult()
											.getComments();

									// Flags the list ends so the binder can style them; with a
									// single comment that one item is marked both first and last.
									if (mComments.size() != 0) {
										mComments.get(0).setFirst(true);
										mComments.get(mComments.size() - 1)
												.setLast(true);
									}

									adapter = new ArrayListAdapter<Comment>(
											getActivity(), mComments,
											new CommentsListItemBinder(
													0,
													webService,
													prefHelper,
													PostDetailFragment.this,
													PostDetailFragment.this));
									postsLists.setAdapter(adapter);

								} else {
									if (getDockActivity() != null)
										UIHelper.showLongToastInCenter(
												getDockActivity(),
												webResponse.getMessage());
								}
							}
						});
	}

	/**
	 * Any dialog already showing under the same tag is removed in the same transaction, so at most
	 * one copy is open; adding to the back stack lets Back dismiss it.
	 */
	private void prepareAndShowDialog(DialogFragment frag, String TAG) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		Fragment prev = getChildFragmentManager().findFragmentByTag(TAG);
		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(null);
		frag.show(transaction, TAG);
	}

	/**
	 * Each call flips the text field's enabled state and swaps both buttons between GONE and
	 * VISIBLE, so edit and done calls must alternate to keep them in step; a button that is
	 * INVISIBLE is left as it is.
	 */
	private void toggleEditMode() {

		txtPostDescription.setEnabled(!txtPostDescription.isEnabled());

		if (btnChangePhoto.getVisibility() == View.GONE) {
			btnChangePhoto.setVisibility(View.VISIBLE);
		} else if (btnChangePhoto.getVisibility() == View.VISIBLE) {
			btnChangePhoto.setVisibility(View.GONE);
		}

		if (btnEnableEdit.getVisibility() == View.GONE) {
			btnEnableEdit.setVisibility(View.VISIBLE);
		} else if (btnEnableEdit.getVisibility() == View.VISIBLE) {
			btnEnableEdit.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleBar(getTitleBar());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stored before the request is sent, so the share text shows the new choice even if the
		// vote later fails.
		currentlyChecked = checkedId;
		switch (checkedId) {
		// The vote codes 1, 2 and 3 map to halal, not halal and don't know, the same mapping
		// setVotedButton reads back.
		case R.id.btnMarkHalal:
			loadingStarted();
			btnMarkHalal.setChecked(true);
			webService.voteProduct(
					"1",
					prefHelper.getUser().getUser_id(),
					mProduct.getProduct_id(), voteCallback);
			break;
		case R.id.btnMarkNotHalal:
			loadingStarted();
			btnMarkNotHalal.setChecked(true);
			webService.voteProduct(
					"2",
					prefHelper.getUser().getUser_id(),
					mProduct.getProduct_id(), voteCallback);
			break;
		case R.id.btnMarkDontKnow:
			loadingStarted();
			btnMarkDontKnow.setChecked(true);
			webService.voteProduct(
					"3",
					prefHelper.getUser().getUser_id(),
					mProduct.getProduct_id(), voteCallback);
			break;
		default:
			break;
		}
	}

	private String getNameOfCheckedButton(int checkedId) {
		String message = "";
		switch (checkedId) {
		case R.id.btnMarkHalal:
			message = "Halal";
			break;
		case R.id.btnMarkNotHalal:
			message = "Not Halal";
			break;
		case R.id.btnMarkDontKnow:
			message = "Don't know";
			break;
		default:
			break;
		}
		return message;
	}

	private void setVotedButton(int voteType) {
		Log.e(TAG, "setVotedButton");
		// The group listener is off while the buttons change, so showing a vote sends none.
		halalMarkerRadioGroup.setOnCheckedChangeListener(null);
		switch (voteType) {
		case 1:
			btnMarkHalal.setChecked(true);
			// Keeps currentlyChecked in sync, because the group listener that normally sets it is
			// detached here.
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
		halalMarkerRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChangePhoto:
			prepareAndShowDialog(TakePicDialog.newInstance(), TakePicDialog.TAG);
			break;
		case R.id.btnEnableEdit:
			txtPostDescription.requestFocus();
			InputMethodManager imm = (InputMethodManager) getDockActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtPostDescription,
					InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.btnSave:
			// A product whose accept_request equals "request", ignoring case, already has a
			// pending request, so the save dialog is not opened.
			if(mProduct.getAccept_request().equalsIgnoreCase("request"))
			{
				UIHelper.showShortToastInBottom(getDockActivity(),"You have already made a request");
				return;
			}
			
			prepareAndShowDialog(
					SavePostDialog.newInstance(mProduct, webService),
					SavePostDialog.TAG);
			break;
		default:
			break;

		}

	}

	@Override
	public void onPicTaken(String imagePath) {
		mImagePath = imagePath;
		Log.d("file path", imagePath);
		ImageLoader.getInstance().displayImage("file:///" + imagePath,
				imgPostCover);
	}

    @Override
    public void itemDeleted() {
        // Comment deletion, comment votes and new replies all refetch the whole list rather than
        // patching it in place.
        setComments();
    }

    @Override
    public void itemDeleted(String productId) {

    }

    @Override
	public void commentVoted(String type) {
		setComments();
	}

	@Override
	public void onReply() {
		setComments();
	}
}
