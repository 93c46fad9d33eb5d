/*
 * Fills each row of the home list from a HomeType: a date block, the day and time, the month, the
 * day of the month and a one-line summary of a post's comments. The date block background is
 * chosen by the item's place in the list, the same way as in the comment list.
 */
package com.pritetec.halalfoods.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetec.halalfoods.R;
import com.pritetec.halalfoods.entities.HomeType;
import com.pritetec.halalfoods.ui.viewbinders.abstracts.ViewBinder;

import java.text.ParseException;

/**
 * This class provides a list of home items
 */
public class HomeListItemBinder extends ViewBinder<HomeType> {
    public HomeListItemBinder(int layoutId) {
        super(R.layout.list_item_home);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(HomeType entity, int position, int grpPosition, View view, Activity activity) {
        ViewHolder viewholder = (ViewHolder) view.getTag();
        // First item gets the top background, last the bottom one and all others the middle one.
        // An item that is both first and last gets the top background.
        if(entity.isFirst()){
            viewholder.dateParent.setBackgroundResource(R.drawable.top_new);
        }else if(entity.isLast()){
            viewholder.dateParent.setBackgroundResource(R.drawable.bottom_new);
        }else{
            viewholder.dateParent.setBackgroundResource(R.drawable.img_date_mid);
        }
        // The plural depends on an exact string match with "1". A total of "1" on post X gives 1
        // comment on the post "X", while "3" gives 3 comments on the post "X".
        String notificationSummary = String.format("%s %s on the post \"%s\"",entity.getTotal_comments(),entity.getTotal_comments().equals("1") ? "comment" : "comments" ,entity.getProduct_name());

        // If getDayAndTime or another getter throws ParseException, the setText calls after it are
        // skipped, the summary included. Those views keep whatever text they held before.
        try {
            viewholder.textDayAndTime.setText(entity.getDayAndTime());
            viewholder.textMonth.setText(entity.getMonth());
            viewholder.textDate.setText(entity.getDate());
            viewholder.txtNotificationSummary.setText(notificationSummary);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's date and summary views, looked up once when the holder is created.
     */
    public static class ViewHolder extends BaseViewHolder {
        RelativeLayout dateParent;
        TextView textMonth;
        TextView textDate;
        TextView textDayAndTime;
        TextView txtNotificationSummary;

        public ViewHolder(View view) {
            dateParent = (RelativeLayout) view.findViewById(R.id.dateParent);
            textMonth = (TextView) view.findViewById(R.id.textMonth);
            textDate = (TextView) view.findViewById(R.id.textDate);
            textDayAndTime = (TextView) view.findViewById(R.id.textDayAndTime);
            txtNotificationSummary = (TextView) view.findViewById(R.id.txtNotificationSummary);
        }
    }
}
