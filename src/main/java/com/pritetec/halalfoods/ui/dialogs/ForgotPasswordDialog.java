/*
 * Asks the server to send a password reset to an entered email address. The send button first asks
 * the email field to validate itself and does nothing if validation fails. Otherwise it builds a
 * service from WebServiceFactory and calls forgotPassword with the field's text. On a successful
 * reply the dialog shows a confirmation toast and closes. The dismiss button closes the dialog
 * without any request.
 */
package com.pritetec.halalfoods.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.retro.WebService;
import com.pritetec.halalfoods.retro.WebServiceFactory;
import com.pritetec.halalfoods.ui.views.AnyEditTextView;

import retrofit.client.Response;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class ForgotPasswordDialog extends RoboDialogFragment {
    public static String TAG = "ForgotPasswordDialog";

    @InjectView(R.id.edtEmail)
    AnyEditTextView edtEmail;

    @InjectView(R.id.imgBtnDismiss)
    ImageButton imgBtnDismiss;

    /**
     * The field is named imgBtnSend, but it is injected from the btnSend view id.
     */
    @InjectView(R.id.btnSend)
    ImageButton imgBtnSend;

    public static ForgotPasswordDialog newInstance() {
        return new ForgotPasswordDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, on the Holo light dialog theme; onCreateDialog later makes the window
        // background transparent.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_forgot_password, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgBtnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imgBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when testValidity returns true, so an invalid address
                // produces no network call.
                if (edtEmail.testValidity()) {
                    // A fresh service with plain Gson conversion is built on each send, instead of
                    // one being passed in as the other dialogs do.
                    WebService webService = WebServiceFactory.getInstanceWithBasicGsonConversion();
                    // The callback is a RetrofitNetworkHandling bound to the hosting activity, and
                    // only success is overridden here, so failures go to that base class.
                    webService.forgotPassword(edtEmail.getText().toString(), new RetrofitNetworkHandling<WebResponse<Object>>(getActivity()) {
                        @Override
                        public void success(WebResponse<Object> forgotPasswordResponse, Response response) {
                            // Prints the whole response to standard output before its outcome is
                            // checked.
                            System.out.println("" + forgotPasswordResponse.toString());
                            // A refused request shows the server's message and keeps the dialog
                            // open.
                            if (!forgotPasswordResponse.isSuccess()) {
                                UIHelper.showLongToastInCenter(ForgotPasswordDialog.this.getActivity(), forgotPasswordResponse.getMessage());
                                return;
                            }
                            // The dialog closes only after the server reports success, so the user
                            // can correct the address and send again after a refusal.
                            UIHelper.showLongToastInCenter(ForgotPasswordDialog.this.getActivity(), "Email sent successfully");
                            ForgotPasswordDialog.this.dismiss();
                        }
                    });
                }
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

    void toggleTextColor(CompoundButton rdoButton) {
        Log.i(TAG, "ttt " + rdoButton.isChecked());
        // Logs the checked state, then uses white when the button is checked and the fixed hex
        // color when it is not.
        rdoButton.setTextColor(rdoButton.isChecked() ? getResources().getColor(R.color.white) : Color.parseColor("#c0c0c0"));
    }
}
