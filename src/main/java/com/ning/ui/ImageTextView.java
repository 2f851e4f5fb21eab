/*
 * Adds nothing to TextView; its attribute-set constructor is the one XML layout inflation calls.
 */
package com.ning.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImageTextView extends TextView {

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
