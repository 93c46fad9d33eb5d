/*
 * A custom header bar that inflates its layout into itself and exposes five button slots along
 * with a logo, a title and a search field. Several buttons share a slot, so each show method sets
 * that slot's icon and listener, and the last call wins. Most set methods only store a listener,
 * and the matching show method attaches it when it runs, so the set call has to come first.
 * hideButtons resets every slot, and search mode is entered through showSearchFields and left
 * through doCancelStuff.
 */
package com.pritetec.halalfoods.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetec.halalfoods.R;

import org.apache.commons.lang3.text.WordUtils;

public class TitleBar extends RelativeLayout {
    private View stubView;

    private TextView txtTitle;
    private ImageView imgTitle;
    private ImageButton btnLeft, btnLeftSecond, btnRight;
    private ImageButton btnCustom;
    private ImageButton btnThird;
    private TextView textCancel;
    private EditText edtSearch;
    private RelativeLayout contTitleBar;
    private LinearLayout layoutHeader;

    /**
     * Stored by the set methods and attached to a button only when the matching show method runs.
     */
    private OnClickListener backButtonListener;
    private OnClickListener doneButtonListener;
    private OnClickListener editButtonListener;
    private OnClickListener reportButtonListener;
    private OnClickListener addItemListener;
    private OnClickListener shareButtonListener;
    private OnClickListener homeButtonListener;
    private OnClickListener txtCancelListener;
    private OnClickListener settingsButtonListener;

    private OnClickListener sideMenuButtonListener;

    private FragmentActivity mActivity;

    public TitleBar(Context context) {
        super(context);
        initLayout(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
        if (attrs != null)
            initAttrs(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
        if (attrs != null)
            initAttrs(context, attrs);
    }

    @SuppressWarnings("UnusedParameters")
    private void initAttrs(Context context, AttributeSet attrs) {
    }

    private void bindViews() {
        contTitleBar = (RelativeLayout) findViewById(R.id.header_layout);
        layoutHeader = (LinearLayout) findViewById(R.id.header_cont);
        imgTitle = (ImageView) findViewById(R.id.img_mainHead);
        txtTitle = (TextView) findViewById(R.id.txt_subHead);
        btnRight = (ImageButton) findViewById(R.id.header_btn_right);
        btnLeftSecond = (ImageButton) findViewById(R.id.header_btn_second_left);
        btnLeft = (ImageButton) findViewById(R.id.header_btn_left);
        btnCustom = (ImageButton) findViewById(R.id.header_btn_custom);
        stubView = findViewById(R.id.stubView);
        btnThird = (ImageButton) findViewById(R.id.header_btn_third);
        textCancel = (TextView) findViewById(R.id.textCancel);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
    }

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Inflating with this as the root adds the header's views as children of the bar itself;
     * bindViews has to come after, because findViewById only finds views that are already
     * attached.
     */
    private void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header_main, this);
        bindViews();
    }

    public ImageButton getRightButton() {
        return btnRight;
    }

    /**
     * Unlike setBackClickListener, this method and the other setOn methods attach the listener to
     * the view at once, and a later show method for the same button replaces it.
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    public void setOnHeaderClickListener(OnClickListener listener) {
        layoutHeader.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        txtTitle.setOnClickListener(listener);
    }

    public void setOnLogoClickListener(OnClickListener listener) {
        imgTitle.setOnClickListener(listener);
    }

    public void setOnSearchActionListener(TextView.OnEditorActionListener listener) {
        edtSearch.setOnEditorActionListener(listener);
    }

    public View getLeftButton() {
        return btnLeft;
    }

    public View getStubView() {
        return stubView;
    }

    public void setTitleBarBackground(int drawableResourse) {
        contTitleBar.setBackgroundResource(drawableResourse);
    }

    /**
     * Makes the bar visible again and resets every slot; the left and right buttons become
     * INVISIBLE and keep their layout space, while the others become GONE and take none, and any
     * search text is cleared.
     */
    public void hideButtons() {
        if (this.getVisibility() == View.GONE
                || this.getVisibility() == View.INVISIBLE)
            this.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.INVISIBLE);
        btnLeft.setVisibility(View.INVISIBLE);
        btnCustom.setVisibility(View.GONE);
        btnLeftSecond.setVisibility(View.GONE);
        btnThird.setVisibility(View.GONE);
        textCancel.setVisibility(View.GONE);
        edtSearch.setVisibility(View.GONE);
        edtSearch.setText("");
    }

    /* For Back Button */
    public void setBackClickListener(OnClickListener listener) {
        backButtonListener = listener;
    }

    /**
     * Switches the left slot to the back icon and attaches the listener setBackClickListener last
     * stored; if none was stored, the button shows but a click does nothing.
     */
    public void showBackButton() {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setImageResource(R.drawable.img_icon_back);
        btnLeft.setOnClickListener(backButtonListener);
    }

    /**
     * Leaves search mode: it hides the cancel text and search field, clears the query, shows the
     * title again and brings back the add, settings and search buttons, a fixed set rather than
     * the buttons shown before the search.
     */
    public void doCancelStuff() {
        textCancel.setVisibility(GONE);
        edtSearch.setVisibility(GONE);
        edtSearch.setText("");
        txtTitle.setVisibility(VISIBLE);
        showAddItemButton();
        showSettingsButtonRight();
        showSearchButton();
    }

    public void setShareButtonListener(OnClickListener listener) {
        shareButtonListener = listener;
    }

    /*For Edit Button*/
    public void setEditButtonListener(OnClickListener listener) {
        editButtonListener = listener;
    }

    public void setDoneButtonListener(OnClickListener listener) {
        doneButtonListener = listener;
    }

    public void setReportButtonListener(OnClickListener listener) {
        reportButtonListener = listener;
    }

    public void setAddItemButtonClickListener(OnClickListener onClickListener) {
        addItemListener = onClickListener;
    }

    public void setOnCancelClickedListener(OnClickListener listener) {
        txtCancelListener = listener;
    }

    public void showDoneButton() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.img_icon_done);
        btnRight.setOnClickListener(doneButtonListener);
    }

    public void showShareButton() {
        btnThird.setVisibility(View.VISIBLE);
        btnThird.setImageResource(R.drawable.img_share);
        btnThird.setOnClickListener(shareButtonListener);
    }

    /*For Edit Button*/
    public void showEditButton() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.img_icon_edit);
        btnRight.setOnClickListener(editButtonListener);
    }

    public void showReportButton() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.img_report);
        btnRight.setOnClickListener(reportButtonListener);
    }

    public void showAddItemButton() {
        btnLeftSecond.setVisibility(View.VISIBLE);
        btnLeftSecond.setImageResource(R.drawable.img_icon_add);
        btnLeftSecond.setOnClickListener(addItemListener);
    }

    public void showReplyToThreadButton(OnClickListener clicklistener) {
        btnLeftSecond.setVisibility(View.VISIBLE);
        btnLeftSecond.setImageResource(R.drawable.ic_menu_send);
        btnLeftSecond.setOnClickListener(clicklistener);
    }

    public void setHomeClickListener(OnClickListener listener) {
        homeButtonListener = listener;
    }

    /**
     * Only the visibility and listener change, so the right button keeps the icon an earlier show
     * call left on it; showSearchButtonRight, showInfoButton, showMenuButton, showSendButton and
     * showLogoutButton behave the same for their slots.
     */
    public void showHomeButton() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(homeButtonListener);
    }

    public void showSendButton(OnClickListener listener) {
        btnCustom.setVisibility(View.VISIBLE);
        btnCustom.setOnClickListener(listener);
    }

    public void showSearchButtonRight(OnClickListener listener) {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(listener);
    }

    public void setSettingsButtonRightListener(OnClickListener listener) {
        settingsButtonListener = listener;
    }

    public void showSettingsButtonRight() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.img_icon_setting);
        btnRight.setOnClickListener(settingsButtonListener);
    }

    public void showSearchButton() {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setImageResource(R.drawable.img_icon_search);
        // The listener is created here rather than stored, so this button always opens the search
        // fields in this bar.
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchFields();
            }
        });
    }

    public void showSearchCustomButton(OnClickListener listener) {
        btnCustom.setVisibility(View.VISIBLE);
        btnCustom.setOnClickListener(listener);
    }

    /**
     * Calls hideButtons first, which also clears the query, so the field always opens empty; the
     * cancel listener is attached at this point and must already be set. The title becomes
     * INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    public void showSearchFields() {
        hideButtons();
        textCancel.setVisibility(VISIBLE);
        textCancel.setOnClickListener(txtCancelListener);
        edtSearch.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(INVISIBLE);
    }

    /**
     * Only the content description is set for accessibility; the third slot keeps whatever icon
     * was set last, such as the share image.
     */
    public void showClearButton(OnClickListener listener) {
        btnThird.setVisibility(View.VISIBLE);
        btnThird.setContentDescription("Clear Text");
        btnThird.setOnClickListener(listener);
    }

    public void showLogoutButton(OnClickListener listener) {
        btnThird.setVisibility(View.VISIBLE);
        btnThird.setOnClickListener(listener);
    }

    public void showInfoButton(OnClickListener listener) {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(listener);
    }

    public void setSideMenuClickListener(OnClickListener listener) {
        sideMenuButtonListener = listener;
    }

    public void showMenuButton() {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(sideMenuButtonListener);
    }

    /**
     * WordUtils.capitalize uppercases the first letter of each space-separated word and leaves the
     * other letters unchanged, so "halal snacks" is shown as "Halal Snacks".
     */
    public void setSubHeading(String heading) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(WordUtils.capitalize(heading));
    }

    /**
     * GONE gives up the title's space, unlike showSearchFields, which only makes the title
     * INVISIBLE.
     */
    public void hideSubHeading() {
        txtTitle.setVisibility(View.GONE);
    }

}
