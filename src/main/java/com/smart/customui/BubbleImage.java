/*
 * A RelativeLayout that also holds one integer, stored by setNumber and returned by getNumber,
 * which reads 0 until set; each constructor only forwards its arguments to RelativeLayout.
 */
package com.smart.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BubbleImage extends RelativeLayout {

	private int number;
	
	public BubbleImage(Context context) {
		super(context);
	}
	
	public BubbleImage(Context context, AttributeSet attrs) {
		super(context, attrs);  
	    
	}  

	public BubbleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setNumber(int num) {
		number = num;
	}

	
	public int getNumber() {
		return number;
	}
}
