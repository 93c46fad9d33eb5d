/*
 * One comment with all values kept as strings, likes and unlikes included, plus isFirst and isLast
 * flags. The flags default to false and change only through their setters.
 */
package com.pritetec.halalfoods.entities;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The lint check is silenced because both formats below use the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class Comment {
	private String comment_id;
	private String comment_product_id;
	private String comment_text;
	private String comment_datetime;
	private String user_id;
	private String user_name;
	private String like;
	private String un_like;
	private boolean isFirst = false;
	private boolean isLast = false;

	public String getComment_id() {
		return comment_id;
	}

	public String getComment_product_id() {
		return comment_product_id;
	}

	public String getComment_text() {
		return comment_text;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getLike() {
		return like;
	}

	public String getUn_like() {
		return un_like;
	}

	/**
	 * The badge text, month over day: "2014-05-09 10:00:00" gives "May\n09". A date that can't be
	 * read throws ParseException.
	 */
	public String getMonthAndDate() throws ParseException {
		// A missing date is reported like an unreadable one, at offset 0.
		if (comment_datetime == null)
			throw new ParseException("no date", 0);
		// Parsed in the default time zone; the month name in the result follows the default
		// locale.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(comment_datetime);
		return new SimpleDateFormat("MMM'\n'dd").format(date);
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
}
