/*
 * Holds one product feed entry read from JSON, with @SerializedName mapping keys such as
 * product_datetime, is_vote and the three vote tallies onto fields. getProduct copies the fields
 * into a Products object. getDate, getMonth and getDayAndTime format product_date for display:
 * each parses it through getParsedDateTime, which shifts it by the device's current UTC offset,
 * then loads the result into the shared cal field before reading one part. isFirst and isLast are
 * plain flags kept beside the data.
 */
package com.pritetec.halalfoods.entities;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

@SuppressLint("SimpleDateFormat")
public class HomeType {
	private String product_id;
	private String product_user_id;
	private String product_category;
	private String product_type;
	private String product_image;
	private String product_code;
	private String accept_request;
	private String approved_request;
	private String product_name;
	@SerializedName("product_datetime")
	private String product_date;
	private String user_name;
	private String total_comments;
	private String type;
	@SerializedName("is_vote")
	private String votedOn;
	@SerializedName("halal")
	private String halalCount;
	@SerializedName("not_halal")
	private String notHalalCount;
	
	@SerializedName("dont_know")
	private String dontKnowCount;
	private String product_description;
	private String product_image_thumb;
	/**
	 * The formatter and calendar belong to the instance, and the calendar is reused by every date
	 * getter, so one instance should not be read from several threads at once.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    GregorianCalendar cal = new GregorianCalendar(Locale.getDefault());
    /**
     * Indexed by Calendar.MONTH, which runs 0 to 11, so index 0 is Jan.
     */
    String[] monthNames = new String[] { "Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
            "Dec" };
    /**
     * Leading empty entry because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
     */
    String[] dayNames = { "", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
 	private boolean isFirst=false;
 	private boolean isLast=false;
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_date() {
		return product_date;
	}
	public void setProduct_date(String product_date) {
		this.product_date = product_date;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getTotal_comments() {
		return total_comments;
	}
	public void setTotal_comments(String total_comments) {
		this.total_comments = total_comments;
	}
	@Override
	public String toString() {
		return "HomeType [product_name=" + product_name + ", product_date="
				+ product_date + ", user_name=" + user_name
				+ ", total_comments=" + total_comments + "]";
	}
	
	/**
	 * product_date fills product_datetime and total_comments fills commentCount; status and
	 * ingredient are not constructor arguments, so they stay null on the returned object.
	 */
	public Products getProduct(){
		// Products.type receives this class's type field.
		Products product=new Products(
				product_id, 
				 product_user_id, 
				 product_name, 
				 product_description, 
				 product_type, 
				 product_category,
				 product_image, 
				 product_code, 
				 accept_request, 
				 approved_request, 
				 product_date, 
				 user_name, 
				 type, 
				 votedOn, 
				 halalCount, 
				 notHalalCount, 
				 dontKnowCount, 
				 total_comments, 
				 product_image_thumb);
		return product; 
	}
	
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	public boolean isLast() {
		return isLast;
	}
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}
	public String getDate() throws ParseException {
        // Shifted like getMonth and getDayAndTime, so the three agree on the day.
        Date date = getParsedDateTime(product_date);
        cal.setTime(date);
        // Pads single-digit days with a zero, so the 7th gives "07" and the 21st "21".
        return (String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).length()==1)?"0"+cal.get(Calendar.DAY_OF_MONTH):String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
	}
	
	public String getMonth() throws ParseException {
        Date date = getParsedDateTime(product_date);
        cal.setTime(date);
        return monthNames[cal.get(Calendar.MONTH)];
 	}
	public String getDayAndTime() throws ParseException {
        Date date = getParsedDateTime(product_date);
        cal.setTime(date);
        // Hour and minute are not padded: 14:05 on a Tuesday gives "Tuesday\n14:5".
        return dayNames[cal.get(Calendar.DAY_OF_WEEK)]+"\n"+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
 	}       	

    // Parses the date and shifts it by the local time zone's offset from UTC
    private Date getParsedDateTime(String mDate) {
    	Date date;
		try {
			// The offset is in seconds. For UTC+5:30 it is 19800, so min = 19800/60%60 = 30 and hr
			// = 19800/3600%24 = 5, adding 5h30m. For UTC-5 (-18000), Java's signed remainder gives
			// min 0 and hr -5, subtracting five hours.
			int offset=getTimeZoneAsUTCOffset();
    			date = DateUtils.parseDate(mDate, "yyyy-MM-dd HH:mm:ss");
    			
    			int min = offset / 60 % 60;
    			int hr = offset / 60 / 60 % 24;

    			// A local Calendar, so shifting here does not disturb the shared cal field that
    			// callers set afterwards.
    			Calendar cal = Calendar.getInstance();
    			cal.setTime(date);

    			cal.add(Calendar.HOUR_OF_DAY, hr);
    			if (min != 0) {
    				cal.add(Calendar.MINUTE, min);
    			}

    			date = cal.getTime();
    		} catch (ParseException e) {
    			e.printStackTrace();
    			// An unparseable date falls back to the current time instead of failing the
    			// caller.
    			date = new Date();
    		}
		return date;
	}
    public int getTimeZoneAsUTCOffset() {
    	TimeZone tz = TimeZone.getDefault();
    	Date now = new Date();
    	// Uses the daylight-saving rule in force now, not at the product's date, and converts
    	// milliseconds to seconds.
    	int offsetFromUtc = tz.getOffset(now.getTime()) / 1000;
    	return offsetFromUtc;
	}
	
	
}
