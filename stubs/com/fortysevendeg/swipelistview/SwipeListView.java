// Stand-in for the SwipeListView library (not served by a registry): a plain ListView.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {

	/**
	 * Swipe attributes in attrs go unread here, while the library reads its swipe settings from
	 * them.
	 */
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
