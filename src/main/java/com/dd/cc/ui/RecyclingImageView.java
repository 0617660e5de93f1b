/*
 * Adds no behaviour; its one constructor is the one that layout inflation calls.
 */
package com.dd.cc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The ImageView of each goods cell in layout main_item. */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
