/*
 * SeekBar subclass whose three constructors pass their arguments straight to SeekBar, adding no
 * behaviour of its own.
 */
package com.telvovan.appracer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarView extends SeekBar 
{

	public SeekBarView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public SeekBarView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public SeekBarView(Context context)
	{
		super(context);
	}
	

	
}
