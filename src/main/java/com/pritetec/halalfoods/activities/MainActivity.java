/*
 * Hosts the app's fragments in one frame layout under a title bar, wiring each title-bar button in
 * onCreate and docking HomeFragment first, then AddItemFragment or LoginFragment when launched
 * with the loadAddItem extra. onLoadingStarted and onLoadingFinished toggle the progress bar and a
 * loading flag that blocks back presses in between. onActivityResult runs camera and gallery
 * images through the same decode, orient, crop and save steps. It then hands the saved path to
 * each of AddItemFragment and PostDetailFragment found by tag, and forwards the login request code
 * to LoginFragment.
 */
package com.pritetec.halalfoods.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.User;
import com.pritetec.halalfoods.fragments.AddItemFragment;
import com.pritetec.halalfoods.fragments.HomeFragment;
import com.pritetec.halalfoods.fragments.LoginFragment;
import com.pritetec.halalfoods.fragments.PostDetailFragment;
import com.pritetec.halalfoods.fragments.SettingsFragment;
import com.pritetec.halalfoods.helpers.BitmapHelper;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.ui.dialogs.TakePicDialog;
import com.pritetec.halalfoods.ui.views.TitleBar;
import com.bugsense.trace.BugSenseHandler;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;

import roboguice.inject.InjectView;

public class MainActivity extends DockActivity implements View.OnClickListener {
	@InjectView(R.id.mainFrameLayout)
	FrameLayout			mainFrameLayout;
	@InjectView(R.id.progressBar)
	ProgressBar			progressBar;
	@InjectView(R.id.header_main)
	public TitleBar		titleBar;

	@InjectView(R.id.mainLayout)
	RelativeLayout		mainLayout;
	public boolean		mIsBound	= false;
	/**
	 * True between onLoadingStarted and onLoadingFinished; while set, onBackPressed does nothing,
	 * which also covers the title bar's back button.
	 */
	private boolean		loading;
	/**
	 * Target image size; the crop calls pass HEIGHT before WIDTH.
	 */
	public static final int WIDTH = 1024;
	public static final int HEIGHT = 768;
	public static final int REQUEST_FROM_GALLERY = 777;
	public static final int REQUEST_FROM_CAMERA = 888;
	@InjectView(R.id.editTextTitleChange1)
	public EditText editTextTitleChange;
	@InjectView(R.id.editTextContainer1)
	public RelativeLayout editTextContainer;

	/**
	 * Read from preferences once in onCreate and left null if prefHelper is absent; isLoggedIn
	 * reads preferences again instead of this field.
	 */
	protected User			user;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		// RoboGuice fills the @InjectView fields when the content view is set, so titleBar and the
		// other views are usable only after this call.
		setContentView(R.layout.activity_dock);

		FragmentManager.enableDebugLogging(false);

		titleBar.setHomeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unwinds to back-stack entry 0, then docks a new HomeFragment instance rather
				// than reusing one.
				popBackStackTillEntry(0);

				addDockableFragment(HomeFragment.newInstance(), HomeFragment.TAG);
			}
		});

		titleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the loading check applies to this button too.
				onBackPressed();
			}
		});

		titleBar.setSideMenuClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.hideSoftKeyboard(getApplicationContext(), titleBar);
			}
		});
		titleBar.setSettingsButtonRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addDockableFragment(SettingsFragment.newInstance(), SettingsFragment.TAG);

			}
		});
		titleBar.setShareButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showLongToastInCenter(MainActivity.this, "Feature not Implemented yet");

			}

		});
		titleBar.setAddItemButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v(getClass().getSimpleName(), "Adding Item???");

				Intent i = new Intent(MainActivity.this,CaptureActivity.class);
				// Started with startActivity, not for a result, so a scan outcome never reaches
				// this activity's onActivityResult.
				i.putExtra("bypassTheDialog", true);

				startActivity(i);
			}

		});
		titleBar.setReportButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showLongToastInCenter(MainActivity.this, "Donny, you are out of your depth!");
			}

		});

		titleBar.setTitleBarBackground(R.drawable.img_header_bg);
		if(prefHelper!=null)
		user = prefHelper.getUser();
		initFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * HomeFragment is always docked first. With the loadAddItem extra, a logged-in user gets
	 * AddItemFragment seeded with the payload extra, or null when absent, and anyone else gets a
	 * toast and LoginFragment.
	 */
	public void initFragment() {

		addDockableFragment(HomeFragment.newInstance(), HomeFragment.TAG);

		if(getIntent().hasExtra("loadAddItem")){

			if(prefHelper.getLoginStatus()){
				addDockableFragment(AddItemFragment.newInstance(getIntent().hasExtra("payload") ? getIntent().getStringExtra("payload"):null), AddItemFragment.TAG);
			}else{

				UIHelper.showLongToastInCenter(this, "You are not logged in. Please login to add items");
				addDockableFragment(LoginFragment.newInstance(), LoginFragment.TAG);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the keyboard closes whenever the activity returns to the
		// foreground.
		UIHelper.hideSoftKeyboard(getApplicationContext(), mainFrameLayout);
	}

	@Override
	public void onClick(View v) {


	}

	@Override
	public void onBackPressed() {

		if (!loading)
			super.onBackPressed();
	}

	@Override
	public int getDockFrameLayoutId() {
		return R.id.mainFrameLayout;
	}

	@Override
	public void onLoadingStarted() {
		// If the frame layout is not injected yet, nothing changes, loading included, so back
		// presses stay enabled.
		if (mainFrameLayout != null) {

			mainFrameLayout.setVisibility(View.VISIBLE);
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			loading = true;
		}

	}

	@Override
	public void onLoadingFinished() {
		// Always clears loading, even when onLoadingStarted returned early.
		mainFrameLayout.setVisibility(View.VISIBLE);
		if (progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
		loading = false;
	}

	@Override
	public void onProgressUpdated(int progress) {

	}
	private String image_path_string="";
	private File fileImage;
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(getClass().getCanonicalName(), "onActivityResult");
		Log.i(getClass().getCanonicalName(), "requestCode = " + requestCode);
		Log.i(getClass().getCanonicalName(), "resultCode = " + resultCode);
		// Cancelled or failed results are ignored entirely, the login request code included.
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedImageUri;
			Bitmap bmp;


			switch (requestCode) {
				// picture taken with the camera
				case 66424:
					try {
						// The path comes from the static TakePicDialog.uriImage, so that field
						// must point at the captured file when this result arrives.
						image_path_string = TakePicDialog.uriImage.getPath();
						
						// Decoded at a quarter of each dimension, then passed through
						// getImageOrientation and cropped to HEIGHT by WIDTH; the crop is skipped
						// if decoding yields null.
						bmp = BitmapFactory.decodeFile(image_path_string, getOptions());

						bmp=	BitmapHelper.getImageOrientation(image_path_string, bmp);

						if (bmp != null) {
							bmp = BitmapHelper.scaleCenterCrop(bmp, HEIGHT, WIDTH);
						}

						// The path returned by BitmapHelper.replace is what the fragments receive;
						// any exception in these steps ends in the catch's toast.
						image_path_string = BitmapHelper.replace(this, bmp, image_path_string);

						bmp.recycle();
						fileImage = new File(image_path_string);

						// Each fragment found by tag is told, so one result can reach two screens.
						Fragment addItemFragment = getSupportFragmentManager().findFragmentByTag(AddItemFragment.TAG);
						if (addItemFragment != null) {
							((AddItemFragment) addItemFragment).onPicTaken(""+image_path_string);
						}

						Fragment postDetailFragment = getSupportFragmentManager().findFragmentByTag(PostDetailFragment.TAG);
						if (postDetailFragment != null) {
							((PostDetailFragment) postDetailFragment).onPicTaken(""+image_path_string);
						}

					}catch(Exception e){
						e.printStackTrace();
						if(this!=null)
							UIHelper.showLongToastInCenter(this, "Unable to get image. Please try again..");
					}

					break;
				// picture picked from the gallery
				case 66313:
					try {
						// The result Intent carries a URI, which BitmapHelper.getPath turns into a
						// file path before the same steps as the camera case.
						selectedImageUri = data.getData();
						image_path_string = BitmapHelper.getPath(selectedImageUri, this);
						bmp = BitmapFactory.decodeFile(image_path_string,getOptions());

						bmp = BitmapHelper.getImageOrientation(image_path_string, bmp);

						if (bmp != null) {
							bmp = BitmapHelper.scaleCenterCrop(bmp, HEIGHT, WIDTH);
						}

						image_path_string = BitmapHelper.replace(this, bmp, image_path_string);
						bmp.recycle();

						fileImage = new File(image_path_string);
						Fragment addItemFragment = getSupportFragmentManager().findFragmentByTag(AddItemFragment.TAG);
						if (addItemFragment != null) {
							((AddItemFragment) addItemFragment).onPicTaken(""+image_path_string);
						}

						Fragment postDetailFragment = getSupportFragmentManager().findFragmentByTag(PostDetailFragment.TAG);
						if (postDetailFragment != null) {
							((PostDetailFragment) postDetailFragment).onPicTaken(""+image_path_string);
						}

					}catch (Exception e){
						e.printStackTrace();

						UIHelper.showLongToastInCenter(this, "Unable to get image. Please try again..");
					}
					break;
				// Facebook login result, handed on to the login fragment
				case 64206:
					// Forwarded only if LoginFragment is attached under its tag; otherwise the
					// result is dropped.
					Fragment fragment=getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);

					if(fragment!=null) {
						Log.e("login frag is not null!",""+fragment.getClass().getSimpleName());
						((LoginFragment) fragment).onActivityResult(requestCode, resultCode, data);

					}
					break;
			}
		}


	}

	@Override
	public boolean isLoggedIn() {
		// Reads preferences on each call, so it reflects a login made after onCreate.
		return prefHelper.getUser() != null;

	}	private BitmapFactory.Options getOptions() {
		// inSampleSize 4 keeps every fourth pixel in each direction: a 4000 by 3000 photo decodes
		// to 1000 by 750, a sixteenth of the memory.
		BitmapFactory.Options	options	= new BitmapFactory.Options();
		options.inSampleSize			= 4;	// this will drop sample by factor 4
		return options;
	}
}
