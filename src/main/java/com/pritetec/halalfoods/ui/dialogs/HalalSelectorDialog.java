/*
 * Offers a radio group of halal statuses and reports the label of the chosen button to a listener.
 * The dialog registers itself as the group's change listener in onViewCreated. The first change
 * recolors every button and finds the button whose id matches the new selection. It passes that
 * button's text to the listener, if one is set, and closes the dialog. The dismiss button closes
 * the dialog without reporting anything.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.interfaces.OnCategorySelectedListener;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class HalalSelectorDialog extends RoboDialogFragment implements RadioGroup.OnCheckedChangeListener {

    public static String TAG = "HALAL_DIALOG";

    @InjectView(R.id.rdoGroup)
    RadioGroup rdoGroup;

    @InjectView(R.id.rdoHalal)
    RadioButton rdoHalal;

    @InjectView(R.id.rdoNotHalal)
    RadioButton rdoNotHalal;

    @InjectView(R.id.rdoNotAvailable)
    RadioButton rdoNotAvailable;

    @InjectView(R.id.imgBtnDismiss)
    ImageButton imgBtnDismiss;

    /**
     * It may stay null; onCheckedChanged then skips the notification but still closes the dialog.
     */
    private OnCategorySelectedListener onCategorySelectedListener = null;

    public static HalalSelectorDialog newInstance() {
        return new HalalSelectorDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_halal_selection, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog itself handles selection changes through onCheckedChanged.
        rdoGroup.setOnCheckedChangeListener(this);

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
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        RadioButton selectedRadioButton = null;
        // Every child of the group is cast to RadioButton, so the layout must hold only radio
        // buttons as direct children. Each child is recolored so that the newly checked button
        // turns white and the rest turn to the fixed hex color.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rdoButton = (RadioButton) radioGroup.getChildAt(i);
            toggleTextColor(rdoButton);
        }

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rdoButton = (RadioButton) radioGroup.getChildAt(i);
            // Matches by view id. For example, tapping rdoNotHalal passes its id as selectedId, so
            // that button is picked.
            if (rdoButton.getId() == selectedId) {
                selectedRadioButton = (RadioButton) radioGroup.getChildAt(i);
            }
        }

        if (onCategorySelectedListener != null) {
            // The listener receives the button's visible text, not its id, so any change to the
            // labels changes what the listener gets.
            onCategorySelectedListener.onCategorySelected(selectedRadioButton.getText().toString());
        }
        // The dialog closes after the first selection, so only one choice is ever reported per
        // showing.
        dismiss();
    }

    void toggleTextColor(CompoundButton rdoButton) {
        Log.i(TAG, "ttt " + rdoButton.isChecked());
        // Logs the checked state before recoloring.
        rdoButton.setTextColor(rdoButton.isChecked() ? getResources().getColor(R.color.white) : Color.parseColor("#c0c0c0"));
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener onCategorySelectedListener) {
        this.onCategorySelectedListener = onCategorySelectedListener;
    }
}
