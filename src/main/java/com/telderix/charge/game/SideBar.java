/*
 * Draws a column of index labels, one equal slot per entry of b, and turns a touch's y into a
 * slot. Moving onto a new slot reports its label to the listener and shows it in the optional
 * dialog; lifting or cancelling hides the dialog and clears choose, the highlighted slot that
 * onDraw also reads.
 */
package com.telderix.charge.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A-Z and # down the side of the game list; touching one jumps to its games.
 */
public class SideBar extends View {

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	// 选中的字母
	private int choose = -1;

	private Paint paint = new Paint();

	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// A height of 540 gives 20-pixel slots, text of at most 16 and label i's baseline at 20i +
		// 16.
		float singleHeight = (float) getHeight() / b.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.6f));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1C99E0") : Color.parseColor("#666666"));
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			canvas.drawText(b[i], xPos, singleHeight * i + singleHeight * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Truncates the finger's share of the height to a slot: y 300 of 540 gives 300 / 540 * 27
		// = 15, label P.
		int c = (int) (event.getY() / getHeight() * b.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Only a changed slot reports, so moving within one letter fires once; y at or past
			// the bottom gives 27 or more and is skipped.
			if (c != choose && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
			}
			break;
		}
		invalidate();
		// Returning true keeps the rest of this gesture's events coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
