/*
 * Shows a single prompt text that, when tapped, pushes the login screen onto the activity's
 * fragment stack. The title bar gets only the base class setup, which is reapplied on each resume.
 */
package com.pritetec.halalfoods.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.fragments.abstracts.BaseFragment;
import com.pritetec.halalfoods.ui.views.TitleBar;

import roboguice.inject.InjectView;

public class PromptToLoginFragment extends BaseFragment {
    public static String TAG = "PromptToLoginFragment";

    @InjectView(R.id.textPrompt)TextView textPrompt;
    public static PromptToLoginFragment newInstance()
    {
        PromptToLoginFragment promptToLoginFragment= new PromptToLoginFragment();
        return promptToLoginFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v  = inflater.inflate(R.layout.fragment_prompt, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        textPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds LoginFragment under its tag on top of this screen rather than replacing it.
                getDockActivity().addDockableFragment(LoginFragment.newInstance(), LoginFragment.TAG);
            }
        });
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the base title bar setup each time the screen comes back into view.
        this.setTitleBar(getTitleBar());
    }
}
