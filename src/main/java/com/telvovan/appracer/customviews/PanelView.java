/*
 * Shared base for control panels. The constructor has the subclass inflate its layout, then looks
 * up the record and play buttons and disables the needle view, so every subclass layout must
 * contain btn_record, btn_play and needle. reset, setIsPlaying and setIsRecording switch the two
 * buttons' images and clickability between idle, playing and recording.
 */
package com.telvovan.appracer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvovan.appracer.R;

public abstract class PanelView extends LinearLayout {

	private Button record;
	private Button play;

	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateLayout(context);
		setupViews();
	}

	protected abstract void inflateLayout(Context context);

	/**
	 * Makes both buttons clickable again, undoing either setIsPlaying or setIsRecording.
	 */
	public void reset() {
		record.setClickable(true);
		play.setClickable(true);
		record.setBackgroundResource(R.drawable.record_start);
		play.setBackgroundResource(R.drawable.play_start);
	}

	public void setIsPlaying() {
		record.setClickable(false);
		record.setBackgroundResource(R.drawable.record_inactive);
		play.setBackgroundResource(R.drawable.play_stop);

	}

	public void setIsRecording() {
		play.setClickable(false);
		record.setBackgroundResource(R.drawable.record_stop);
		play.setBackgroundResource(R.drawable.play_inactive);

	}

	private void setupViews() {
		record = (Button) findViewById(R.id.btn_record);
		play = (Button) findViewById(R.id.btn_play);

		findViewById(R.id.needle).setEnabled(false);

	}

}
