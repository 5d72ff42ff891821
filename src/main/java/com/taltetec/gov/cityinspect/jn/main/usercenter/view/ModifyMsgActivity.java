/*
 * Lets the user change the nickname: the confirm button in the title bar sends the trimmed text to
 * the server, and on success the stored login record takes the new name before the screen closes
 * with RESULT_OK. Other reply statuses lead to an error notice, an automatic login or a dialog,
 * and destroyTasks cancels a request that is still pending.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.text.TextUtils;
import android.widget.EditText;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

/**
 * 修改昵称
 */
public class ModifyMsgActivity extends CustomActivity {
	
	@ViewInject(R.id.cet_msg)
	private EditText msgCet;
	
	private HttpHandler httpHandler;

	@Override
	protected int loadLayout() {
		return R.layout.activity_modify_msg;
	}
	
	@Override
	protected void initViews() {
		ViewInjectUtils.inject(this);
	}

	@Override
	protected void initViewsListener() {
		
	}
	
	@Override
	protected void initData() {
		regCloseReceiver();
		setBaseTitle(R.string.modify_nickname);
		setBaseRigthViewText(R.string.confirm);
		showBaseRightView();
	}
	
	@Override
	protected void onBaseRightViewClick() {
		super.onBaseRightViewClick();
		// The flag starts as false here and is passed unchanged to autoLogin when the session has
		// timed out.
		operateRequest(false);
	}
	
	@Override
	protected void operateRequest(final boolean isAgainFlag) {
		// Leading and trailing spaces are trimmed, so input made only of spaces counts as empty
		// and nothing is sent.
		final String msg = msgCet.getText().toString().trim();
		if (TextUtils.isEmpty(msg)) {
			showToast(getString(R.string.input_nickname_hint));
		} else {
			showProgressDialog();
			httpHandler = new HttpRequest().request(HttpCustomParam.getModifyMsgParam(msg), new RequestListener<ResultData<String>>() {
				@Override
				public void onSuccess(ResponseInfo<ResultData<String>> responseInfo, Object data) {
					dismissProgressDialog();
					ResultData<String> resultData = (ResultData<String>) data;
					if (resultData != null) {
						switch (resultData.getStatus()) {
						case RequestResult.RESULT_OK:
							// msg here is the trimmed nickname captured from operateRequest, not
							// the message parameter of onFailure.
							LoginBean loginBean = SharedPreUtils.getInstance().getUserMsg();
							// With no stored login record the screen neither updates anything nor
							// closes, even though the server accepted the change.
							if (loginBean != null) {
								loginBean.setUsername(msg);
								SharedPreUtils.getInstance().setUserMsg(loginBean);
								setResult(RESULT_OK);
								finish();
							}
							break;
						case RequestResult.RESULT_SYSTEM_ERROR:
							showToast(getString(R.string.result_system_error));
							break;
						case RequestResult.RESULT_SESSION_TIMEOUT:
							autoLogin(isAgainFlag);
							break;
						case RequestResult.RESULT_USER_OTHER_LOGIN:
							showUserOtherLoginDialog();
							break;
						// Statuses not listed above only close the progress dialog, as do a null
						// reply and a network failure.
						default:
							break;
						}
					}
				}
				@Override
				public void onFailure(HttpException e, String msg) {
					dismissProgressDialog();
				}
			});
		}
	}
	
	@Override
	protected void destroyTasks() {
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}
}
