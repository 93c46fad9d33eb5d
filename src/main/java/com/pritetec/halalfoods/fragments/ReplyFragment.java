/*
 * Lets the user type a reply to a product and post it as a comment from the stored user. The
 * product id comes from the fragment's arguments under the key "product_id". The caller must
 * register an OnReplyListener through setOnReplyListener before the done button is pressed,
 * because a successful reply calls it and then pops this screen. The window is set to pan so the
 * text field stays visible above the keyboard.
 */
package com.pritetec.halalfoods.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.wrappers.ArrayWrapper;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.helpers.UIHelper;
import com.pritetec.halalfoods.interfaces.OnReplyListener;
import com.pritetec.halalfoods.retro.RetrofitNetworkHandling;
import com.pritetec.halalfoods.retro.WebResponse;
import com.pritetec.halalfoods.ui.views.TitleBar;

import retrofit.client.Response;

import roboguice.inject.InjectView;

public class ReplyFragment extends BaseFragment implements View.OnClickListener
{
    public static String TAG = "ReplyFragment";
    @InjectView(R.id.txtReply)EditText txtReply;
    @InjectView(R.id.btnDone)Button btnDone;
    /**
     * Set by the caller through setOnReplyListener and called once for each successful reply.
     */
    OnReplyListener onReplyListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setOnReplyListener(OnReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    public static ReplyFragment newInstance()
    {
        ReplyFragment replyFragment = new ReplyFragment();

        return replyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v  = inflater.inflate(R.layout.fragment_reply, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnDone.setOnClickListener(this);
//Pan the window so the edittext stays visible for user to see what is typed
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setTitleBar(TitleBar titleBar)
    {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showBackButton();
        titleBar.setSubHeading("Reply");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.setTitleBar(getTitleBar());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnDone:
                // Sends the reply text as typed, with no trimming or emptiness check, and leaves
                // acceptance to the server.
                webService.addComment(prefHelper.getUser().getUser_id(), getArguments().getString("product_id"), txtReply.getText().toString(), new RetrofitNetworkHandling<WebResponse<ArrayWrapper>>(getActivity())
                {
                    @Override
                    public void success(WebResponse<ArrayWrapper> arrayWrapperWebResponse, Response response)
                    {
                        if(arrayWrapperWebResponse.isSuccess())
                        {
                            // The listener is told first so the caller can refresh before this
                            // screen is popped. The toast afterwards is skipped if the fragment no
                            // longer has an activity.
                            onReplyListener.onReply();
                            getDockActivity().getSupportFragmentManager().popBackStack();
                         if(getDockActivity()!=null)
                             UIHelper.showLongToastInCenter(getDockActivity(),arrayWrapperWebResponse.getMessage());
                        }
                        else if(getDockActivity()!=null)
                                UIHelper.showLongToastInCenter(getDockActivity(),arrayWrapperWebResponse.getMessage());

                    }
                });
                break;
        }
    }
}
