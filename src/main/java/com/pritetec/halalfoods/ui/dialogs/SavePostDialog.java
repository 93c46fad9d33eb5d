/*
 * Asks the user to confirm a save request for a product and sends it to the server. newInstance
 * stores the product and the service in static fields that every instance reads. onViewCreated
 * loads the product image and wires OK to savePostRequest with the product id. A successful reply
 * marks the shared product object as requested. Any reply shows the server's message and closes
 * the dialog. A failure shows a fixed toast and leaves the dialog open for another try. Cancel
 * just closes the dialog.
 */
package com.pritetec.halalfoods.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.Products;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.retro.WebService;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.fragment.RoboDialogFragment;

public class SavePostDialog extends RoboDialogFragment {

    public static String TAG = "SavePostDialog";

    private ImageButton imgBtnOk, imgBtnCancel;
    private ImageView imgItem;
    /**
     * Static, so all instances share the product and the service from the most recent newInstance
     * call, and that call must come before the view is created.
     */
    private static Products mProduct;
    private static WebService mWebService;

    public static SavePostDialog newInstance(Products product, WebService webService) {
        mProduct = product;
        mWebService = webService;
        return new SavePostDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, on the Holo light dialog theme; onCreateDialog clears the window background.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_save_post, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgItem = (ImageView) view.findViewById(R.id.imgItem);
        // Reads the static product, so a null product passed to newInstance fails here as soon as
        // the view is built.
        ImageLoader.getInstance().displayImage(mProduct.getProduct_image(), imgItem);

        imgBtnOk = (ImageButton) view.findViewById(R.id.imgBtnOk);
        imgBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is bound to the current activity, and both callback methods are
                // overridden here.
                mWebService.savePostRequest(mProduct.getProduct_id(), new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity()) {
                    @Override
                    public void success(WebResponse<ArrayWrapper> w, Response response) {
                        if (w.isSuccess()) {
                            // Changes the same Products object that was passed to newInstance, so
                            // a caller holding it sees accept_request set to "request" after a
                            // successful save.
                            SavePostDialog.mProduct.setAccept_request("request");
                            UIHelper.showLongToastInCenter(SavePostDialog.this.getActivity(), w.getMessage());
                            // The dialog closes whether the server accepts or refuses; only a
                            // transport failure keeps it open.
                            SavePostDialog.this.dismiss();
                        } else {
                            UIHelper.showLongToastInCenter(SavePostDialog.this.getActivity(), w.getMessage());
                            SavePostDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        // Every failure shows the same timeout text, whatever its cause, and the
                        // dialog stays open so OK can be pressed again.
                        UIHelper.showLongToastInCenter(SavePostDialog.this.getActivity(), "Request Timed Out");
                    }
                });
            }
        });

        imgBtnCancel = (ImageButton) view.findViewById(R.id.imgBtnCancel);
        imgBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavePostDialog.this.dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
