// Stand-in for the RoundedImageView library (served only as an AAR that needs its own R): a plain
// ImageView without the rounded corners.
package com.makeramen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	/**
	 * Corner and border attributes in attrs go unread here, while the library reads them.
	 */
	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
