/*
 * A frameless dialog that lets the user take a new photo with the camera or pick an existing image
 * from the gallery. Each button click is routed through one onClick switch. The camera path first
 * creates an empty timestamped .jpg under a HalalFoods folder in external storage and keeps its
 * Uri in the static uriImage. It then starts the capture activity with REQUEST_FROM_CAMERA. The
 * gallery path starts an image pick with REQUEST_FROM_GALLERY. Both paths dismiss the dialog
 * straight after launching, and the onActivityResult here only logs.
 */
package com.pritetec.halalfoods.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.helpers.BitmapHelper;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnPictureTakenListener;

import java.io.File;
import java.io.IOException;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class TakePicDialog extends RoboDialogFragment implements View.OnClickListener {
    public static String TAG = "TakePicDialog";

    @InjectView(R.id.imgBtnDismiss)
    ImageButton imgBtnDismiss;
    @InjectView(R.id.btnFromCamera)
    ImageButton btnFromCamera;
    @InjectView(R.id.btnFromGallery)
    ImageButton btnFromGallery;
    /**
     * Request codes that tell apart, in onActivityResult, which of the two launches a returned
     * result belongs to.
     */
    public static final int REQUEST_FROM_CAMERA = 888;
    public static final int REQUEST_FROM_GALLERY = 777;
    public static final int WIDTH = 1024;
    public static final int HEIGHT = 768;
    /**
     * Uri of the most recent file created for the camera; being static, it stays readable after
     * this dialog has been dismissed.
     */
    public static Uri uriImage;

    private Intent pictureActionIntent;
    private File fileImage;
    private String image_path_string = "";

    private OnPictureTakenListener onPictureTakenListener = null;

    public static TakePicDialog newInstance() {
        TakePicDialog fragment = new TakePicDialog();
        return fragment;
    }

    public TakePicDialog() {
        // Required empty public constructor
    }

    public void setOnPictureTakenListener(OnPictureTakenListener onPictureTakenListener) {
        this.onPictureTakenListener = onPictureTakenListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, and onCreateDialog also makes the window
        // background transparent, so only the inflated layout is visible.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    /**
     * The layout is inflated with a null parent, so the root view's own layout parameters from the
     * XML are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_take_pic, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The @InjectView fields are filled during super.onViewCreated, so the click listeners can
        // only be attached after this call.
        super.onViewCreated(view, savedInstanceState);

        imgBtnDismiss.setOnClickListener(this);
        btnFromCamera.setOnClickListener(this);
        btnFromGallery.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for both request codes arrive here but are only logged; the returned data is not
        // read.
        Log.i(TAG, "onActivityResult");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.imgBtnDismiss:
                dismiss();
                break;
            case R.id.btnFromCamera:
                prepPhotoFromCamera();
                break;
            case R.id.btnFromGallery:
                prepPhotoFromGallery();
                break;
        }
    }


    private void prepPhotoFromCamera() {
        pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file name is the current time in milliseconds, so a clock value of 123456789 gives
        // <external storage>/HalalFoods/123456789.jpg.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HalalFoods/";
        File file = new File(dir + "" + System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs creates the HalalFoods folder if it is missing. createNewFile then makes the
            // empty target file. Any IOException stops the method with a toast before the camera
            // is launched.
            file.getParentFile().mkdirs();
            file.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            // Without its target file the camera has nowhere to write the shot.
            UIHelper.showLongToastInCenter(getActivity(), "The picture file could not be created");
            return;
        }
        uriImage = Uri.fromFile(file);
        BitmapHelper.addImageParamsExtra(pictureActionIntent, uriImage);

        // The dialog closes as soon as the camera app is started; the target file stays reachable
        // through uriImage.
        startActivityForResult(pictureActionIntent, REQUEST_FROM_CAMERA);
        dismiss();

    }


    private void prepPhotoFromGallery() {
        pictureActionIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        pictureActionIntent.setType("image/*");
        pictureActionIntent.putExtra("return-data", false);
        // Launched with REQUEST_FROM_GALLERY, and the dialog is then closed the same way as on the
        // camera path.
        startActivityForResult(pictureActionIntent, REQUEST_FROM_GALLERY);
        dismiss();
    }

}
