/*
 * Two-button confirm dialog in a translucent theme. Every constructor ends in the four-String one,
 * which sets title, content and confirm text only when non-empty, so the layout's own strings show
 * otherwise. The buttons read their listener fields at click time, so the setters may be called
 * after construction.
 */
package com.taltetec.gov.cityinspect.jn.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.R;

public class MyDialog extends Dialog {

	private TextView cancelTv;
	private View divideV;
	private View.OnClickListener mCancelListener;
	private View.OnClickListener mConfirmListener;
	/**
	 * When false, tapping confirm leaves the dialog showing, and the confirm listener has to
	 * dismiss it.
	 */
	private boolean isConfirmClose = true;

	public MyDialog(Context context, String title, String content, String confirm) {
		super(context, R.style.Theme_Dialog_Alpha);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_my,null);
		setContentView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
		TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
		cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
		divideV = view.findViewById(R.id.v_divide);
		TextView confirmTv = (TextView) view.findViewById(R.id.tv_confirm);

		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			contentTv.setText(content);
		}
		if (!TextUtils.isEmpty(confirm)) {
			confirmTv.setText(confirm);
		}

		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses before running the listener.
				dismiss();
				if (mCancelListener != null) {
					mCancelListener.onClick(v);
				}
			}
		});
		confirmTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isConfirmClose) {
					dismiss();
				}
				if (mConfirmListener != null) {
					mConfirmListener.onClick(v);
				}
			}
		});

		// Touches outside don't close it; Back still cancels, and that path never calls
		// mCancelListener.
		setCanceledOnTouchOutside(false);
	}
	
	public MyDialog(Context context, String content) {
		// A null title leaves the layout's title text unchanged.
		this(context, null, content);
	}
	
	public MyDialog(Context context, int contentId) {
		this(context, context.getString(contentId));
	}
	
	public MyDialog(Context context, int titleId, int contentId) {
		this(context, context.getString(titleId), context.getString(contentId));
	}
	
	public MyDialog(Context context, String title, String content) {
		this(context, title, content, null);
	}
	
	public MyDialog(Context context, int titleId, int contentId, int confirmId) {
		this(context, context.getString(titleId), context.getString(contentId), context.getString(confirmId));
	}

	/**
	 * Hides the cancel button and its divider, leaving confirm as the only button.
	 */
	public void setDismissCancelBtn() {
		if (cancelTv != null) {
			cancelTv.setVisibility(View.GONE);
		}
		if (divideV != null) {
			divideV.setVisibility(View.GONE);
		}
	}

	public void setConfirmClose(boolean isConfirmClose) {
		this.isConfirmClose = isConfirmClose;
	}

	/**
	 * It takes a View.OnClickListener, so it overloads Dialog's own setOnCancelListener rather
	 * than overriding it, and it runs only for the cancel button.
	 */
	public void setOnCancelListener(View.OnClickListener cancelListener) {
		this.mCancelListener = cancelListener;
	}

	public void setOnConfirmListener(View.OnClickListener confirmListener) {
		this.mConfirmListener = confirmListener;
	}

	public void setOnBtnListener(View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
		this.mCancelListener = cancelListener;
		this.mConfirmListener = confirmListener;
	}
}
