/*
 * Modal loading dialog that shows an animated progress view with an optional tip. The constructors
 * funnel into (Context, String, boolean) and default to cancelable. show and dismiss start and
 * stop the animation along with the dialog's visibility.
 */
package com.taltetec.gov.cityinspect.jn.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.R;

public class ProgressDialog extends Dialog{

	private AnimProgressView apv_progress;
	
	public ProgressDialog(Context context) {
		this(context, null, true);
	}
	
	public ProgressDialog(Context context, int resId) {
		this(context, context.getString(resId), true);
	}
	
	public ProgressDialog(Context context, String tips) {
		this(context, tips, true);
	}

	public ProgressDialog(Context context, boolean isCancel) {
		this(context, null, isCancel);
	}
	
	public ProgressDialog(Context context, int resId, boolean isCancel) {
		this(context, context.getString(resId), isCancel);
	}
	
	public ProgressDialog(Context context, String tips, boolean isCancel) {
		super(context, R.style.Theme_Dialog_Alpha);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_progress,null);
		setContentView(view);

		apv_progress = (AnimProgressView) view.findViewById(R.id.apv_progress);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		// A null or empty tip keeps the layout's default text.
		if (!TextUtils.isEmpty(tips)) {
			tv_tips.setText(tips);
		}
		// isCancel governs the Back key only; touches outside never close it.
		setCancelable(isCancel);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// The animation starts only once the dialog is showing.
		apv_progress.startAnim();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Stops the animation once the dialog is gone, so it doesn't keep running while hidden.
		apv_progress.stopAnim();
	}
}
