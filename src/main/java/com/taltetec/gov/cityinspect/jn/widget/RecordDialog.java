package com.taltetec.gov.cityinspect.jn.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.R;

/**
 * 录音提示框：shows the seconds recorded and whether lifting the finger sends or cancels. The
 * caller watches the finger and reports a slide up through prepareCancel, then reads isCancel when
 * the recording ends. Its views are built in code.
 */
public class RecordDialog extends Dialog {

	private static final int BG_COLOR = 0xCC333333;
	private static final int CANCEL_COLOR = 0xFFD9534F;

	private TextView timeTv;
	private TextView tipsTv;
	private GradientDrawable tipsBg;
	/**
	 * Holds the last prepareCancel value and is not reset on show, so a reused dialog needs
	 * prepareCancel(false) first.
	 */
	private boolean isCancel = false;

	public RecordDialog(Context context) {
		super(context, R.style.Theme_Dialog_Alpha);

		LinearLayout rootLl = new LinearLayout(context);
		rootLl.setOrientation(LinearLayout.VERTICAL);
		rootLl.setGravity(Gravity.CENTER);
		int padding = dp(16);
		rootLl.setPadding(padding, padding, padding, padding);
		// Keeps the box at least 150 dp each way even when both texts are short.
		rootLl.setMinimumWidth(dp(150));
		rootLl.setMinimumHeight(dp(150));
		GradientDrawable rootBg = new GradientDrawable();
		rootBg.setColor(BG_COLOR);
		rootBg.setCornerRadius(dp(8));
		rootLl.setBackgroundDrawable(rootBg);

		timeTv = new TextView(context);
		timeTv.setTextColor(0xFFFFFFFF);
		timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		timeTv.setGravity(Gravity.CENTER);
		rootLl.addView(timeTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tipsTv = new TextView(context);
		tipsTv.setTextColor(0xFFFFFFFF);
		tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tipsTv.setGravity(Gravity.CENTER);
		tipsTv.setPadding(dp(8), dp(4), dp(8), dp(4));
		tipsBg = new GradientDrawable();
		tipsBg.setCornerRadius(dp(4));
		tipsTv.setBackgroundDrawable(tipsBg);
		LinearLayout.LayoutParams tipsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipsLp.topMargin = dp(16);
		rootLl.addView(tipsTv, tipsLp);

		setContentView(rootLl);
		// Called only after both views exist, so the dialog starts at "00:00" with the slide-up
		// hint.
		setRecordTime(0);
		prepareCancel(false);
		// The finger stays on the record button while this shows, so neither back nor a touch
		// outside may close it; the caller dismisses it when the recording ends.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * @param seconds 已录音秒数，显示为 mm:ss，如 7 -> "00:07"
	 */
	public void setRecordTime(int seconds) {
		// Minutes are not capped: 3600 seconds shows "60:00".
		timeTv.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}

	/**
	 * @param cancel true while the finger has slid far enough up that lifting it cancels
	 */
	public void prepareCancel(boolean cancel) {
		isCancel = cancel;
		if (cancel) {
			tipsTv.setText(R.string.record_release_cancel);
			tipsBg.setColor(CANCEL_COLOR);
		} else {
			tipsTv.setText(R.string.record_slide_up_cancel);
			// Fully transparent, so only the cancel state shows a coloured badge.
			tipsBg.setColor(0x00000000);
		}
	}

	public boolean isCancel() {
		return isCancel;
	}

	private int dp(float value) {
		// The result truncates toward zero: 1.5 px becomes 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}
}
