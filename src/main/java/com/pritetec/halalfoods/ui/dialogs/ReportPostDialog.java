/*
 * Confirms a report on a product and sends it to the server. newInstance places the activity,
 * product id, service and user id on the new dialog's fields. The OK button calls
 * reportProductAbuse with those ids and closes the dialog immediately, without waiting for the
 * reply. The reply then shows the server's message as a toast through the stored activity. Cancel
 * closes the dialog without a request.
 */
package com.pritetec.halalfoods.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.retro.WebService;

import retrofit.client.Response;

import roboguice.fragment.RoboDialogFragment;

public class ReportPostDialog extends RoboDialogFragment {

    public static String TAG = "ReportPostDialog";

    private ImageButton imgBtnOk, imgBtnCancel;
    private String mProductId, mUserId;
    private WebService mWebService;
    /**
     * Kept separately because the reply can arrive after the dialog is dismissed, when the
     * fragment may no longer be attached to an activity.
     */
    private Activity mActivity;

    /**
     * Every argument goes into a field of the new dialog that the click handlers read later.
     */
    public static ReportPostDialog newInstance(Activity activity, String productId, WebService webService, String userId) {
        ReportPostDialog dialog = new ReportPostDialog();
        dialog.mProductId = productId;
        dialog.mWebService = webService;
        dialog.mUserId = userId;
        dialog.mActivity = activity;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, on the Holo light dialog theme; onCreateDialog clears the window background.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_post_report, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgBtnOk = (ImageButton) view.findViewById(R.id.imgBtnOk);
        imgBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is bound to the stored activity rather than getActivity, since the
                // fragment is dismissed right after this call returns.
                mWebService.reportProductAbuse(mProductId, mUserId, new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(mActivity) {
                    @Override
                    public void success(WebResponse<ArrayWrapper> w, Response response) {
                        // Both branches show the server's message, so success and refusal look the
                        // same to the user except for the text.
                        if (w.isSuccess()) {
                            UIHelper.showLongToastInCenter(mActivity, w.getMessage());
                        } else {
                            UIHelper.showLongToastInCenter(mActivity, w.getMessage());
                        }
                    }
                });
                // Runs as soon as the request is queued, so the dialog is gone before any reply
                // and a failed report cannot be retried from it.
                ReportPostDialog.this.dismiss();
            }
        });

        imgBtnCancel = (ImageButton) view.findViewById(R.id.imgBtnCancel);
        imgBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportPostDialog.this.dismiss();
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
