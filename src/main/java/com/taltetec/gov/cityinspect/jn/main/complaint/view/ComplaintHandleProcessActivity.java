/*
 * Shows the handling steps of one case as a list. initData reads the case ID under KEY_MCASEID1,
 * which the detail fragment fills, turns off pull-to-refresh and load-more, and calls
 * operateRequest once. A response with non-null data builds a new adapter for the list; errors
 * show a message, a session timeout starts an automatic login and a login from another device
 * opens a dialog. destroyTasks cancels the request if it is still pending.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.client.HttpCustomRequest;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.adapter.ComplaintProcessAdapter;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintProcessBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.List;

public class ComplaintHandleProcessActivity extends CustomActivity {
	@ViewInject(R.id.swipe_target)
	RecyclerView recyclerView;
	@ViewInject(R.id.swipe)
	SwipeToLoadLayout swipe;
	private ComplaintProcessAdapter adapter;
	/**
	 * 案卷ID
	 */
	private   String mCaseId;
	private HttpHandler<ResultData<List<ComplaintProcessBean>>> mResultDataHttpHandler;


	@Override
	protected int loadLayout() {
		return R.layout.activity_complaint_handle_process;
	}

	@Override
	protected void initViews() {
//		注册视图
		ViewInjectUtils.inject(this);
	}

	@Override
	protected void initViewsListener() {

	}

	@Override
	protected void initData() {
		regCloseReceiver();
		setBaseTitle(getString(R.string.menu_complaint_process));
		mCaseId = getIntent().getExtras().getString(ComplaintDetailFragment.KEY_MCASEID1);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// With both gestures off, the list is loaded once when the screen opens and is never
		// refreshed.
		swipe.setRefreshEnabled(false);
		swipe.setLoadMoreEnabled(false);
		// The first load passes false; the same flag goes on to autoLogin if the session has
		// expired.
		operateRequest(false);
	}


	@Override
	protected void destroyTasks() {
		if (mResultDataHttpHandler != null && !mResultDataHttpHandler.isCancelled()) {
			mResultDataHttpHandler.cancel();
		}
	}
	@Override
	protected void operateRequest(final boolean isAgainFlag) {
		showProgressDialog();
		mResultDataHttpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST, HttpCustomParam.getCaseProcessParam(mCaseId),
				new RequestListener<ResultData<List<ComplaintProcessBean>>>() {
			@Override
			public void onSuccess(ResponseInfo<ResultData<List<ComplaintProcessBean>>> responseInfo, Object datas) {
				dismissProgressDialog();
				ResultData<List<ComplaintProcessBean>> resultData = (ResultData<List<ComplaintProcessBean>>) datas;
				if (resultData != null) {
					switch (resultData.getStatus()) {
						case RequestResult.RESULT_SYSTEM_ERROR:
							showToast(getString(R.string.result_system_error));
							break;
						case RequestResult.RESULT_SESSION_TIMEOUT:
							// The original flag is forwarded so the login logic knows whether this
							// call is already a retry.
							autoLogin(isAgainFlag);
							break;
						case RequestResult.RESULT_USER_OTHER_LOGIN:
							showUserOtherLoginDialog();
							break;
						default:
							// A response without data leaves the list empty and shows no message.
							if (resultData.getData() != null) {
								setView(resultData.getData());
							}
							break;
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure closes the dialog and says the steps could not be loaded.
				dismissProgressDialog();
				showToast(getString(R.string.can_not_get_data));
			}
		});
	}
	private void setView(List<ComplaintProcessBean> data) {
		// Each successful response creates a new adapter instead of updating the old one, so the
		// shown steps always match the latest data.
		adapter = new ComplaintProcessAdapter(this, data);
		recyclerView.setAdapter(adapter);
	}
}
