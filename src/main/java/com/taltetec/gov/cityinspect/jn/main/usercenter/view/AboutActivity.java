/*
 * Shows the app name and version, checks the server for a newer build when the screen opens and
 * when the version row is tapped, and offers a share action. A successful check stores the reply
 * in versionInfo, marks the newer build and opens the update dialog, whose buttons read that same
 * field. The request handle is kept so destroyTasks can cancel a call that is still running when
 * the screen goes away.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.taltetec.gov.cityinspect.jn.common.ShareManager;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.VersionInfo;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.ApkUpdateUtils;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;

import net.solvalia.share.OnShareListener;
import net.solvalia.share.bean.ShareInfo;

/**
 * 关于
 */
public class AboutActivity extends CustomActivity implements View.OnClickListener {

	@ViewInject(R.id.ll_version)
	private LinearLayout versionLl;

	@ViewInject(R.id.ll_weibo)
	private LinearLayout weiboLl;

	@ViewInject(R.id.ll_wechat)
	private LinearLayout wechatLl;

	@ViewInject(R.id.tv_name)
	private TextView namtTv;

	@ViewInject(R.id.tv_version)
	private TextView versionTv;

	@ViewInject(R.id.tv_new_version)
	private TextView newVersionTv;

	/**
	 * Set only by a successful version check; showUpdateDialog and its button listeners all read
	 * this field.
	 */
	private VersionInfo versionInfo;

	private HttpHandler httpHandler;

	@Override
	protected int loadLayout() {
		return R.layout.activity_about;
	}
	
	@Override
	protected void initViews() {
		// The annotated view fields stay null until this injection runs, so it has to come before
		// any listener is attached or text is set.
		ViewInjectUtils.inject(this);
	}

	@Override
	protected void initViewsListener() {
		versionLl.setOnClickListener(this);
		weiboLl.setOnClickListener(this);
		wechatLl.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setBaseTitle(R.string.about);
		String versionName = ApkUpdateUtils.getVersionName(this);
		namtTv.setText(getString(R.string.app_name) + "V" + versionName);
		versionTv.setText(versionName);
		// An update check runs each time the screen opens, not only when the version row is
		// tapped.
		checkVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_version:
			checkVersion();
			break;
		case R.id.ll_weibo:
			// The weibo row only shows a notice and shares nothing.
			showToast(getString(R.string.function_wait_tips));
			break;
		case R.id.ll_wechat://朋友圈分享
			ShareInfo shareInfo = new ShareInfo();
			// The share_title string is a format pattern filled with the app name; the share text
			// is left empty.
			String title = String.format(getString(R.string.share_title),getString(R.string.app_name));
			shareInfo.setTitle(title);
			shareInfo.setLocalImgId(R.mipmap.ic_launcher, this);
			shareInfo.setText("");
			shareInfo.setUrl("http://cityapp.example/index.html");
			ShareManager.getInstance(this).share(shareInfo, new OnShareListener() {
				@Override
				public void onSuccess() {
					showToast(getString(R.string.share_suc));
				}

				@Override
				public void onFail() {
					showToast(getString(R.string.share_fail));
				}
			});
			break;
		default:
			break;
		}
	}

	private void checkVersion() {
		showProgressDialog();
		// Each call replaces httpHandler, so destroyTasks cancels only the most recent request.
		httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET,
				HttpCustomParam.getVersionParam(), new RequestListener<ResultData<VersionInfo>>() {
			@Override
			public void onSuccess(ResponseInfo<ResultData<VersionInfo>> responseInfo, Object data) {
				dismissProgressDialog();
				ResultData<VersionInfo> resultData = (ResultData<VersionInfo>) data;
				// A reply that is null, has a status other than RESULT_OK or carries no data
				// leaves the screen unchanged apart from closing the progress dialog.
				if (resultData != null && resultData.getStatus() == RequestResult.RESULT_OK && resultData.getData() != null) {
					versionInfo = resultData.getData();
					// When comparaAppVersion reports an update, the newer version name replaces
					// the installed one in the version text and the marker is shown.
					boolean isUpdate = ApkUpdateUtils.comparaAppVersion(AboutActivity.this, versionInfo.getVersionCode());
					if (isUpdate) {
						versionTv.setText(versionInfo.getVersionName());
						newVersionTv.setVisibility(View.VISIBLE);
						showUpdateDialog();
					} else {
						newVersionTv.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				dismissProgressDialog();
			}
		});
	}

	private void showUpdateDialog() {
		if (versionInfo != null) {
			MyDialog dialog = new MyDialog(this, R.string.version_title, R.string.version_tips);
			dialog.setOnBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first button ends the screen with RESULT_OK only when the update is
					// forced; for an optional update it does nothing here.
					if (versionInfo.isForce()) {
						setResult(RESULT_OK);
						finish();
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second button starts the download from the url in the reply and passes
					// the app name as the last argument.
					ApkUpdateUtils.download(AboutActivity.this, versionInfo.getApkUrl(), getString(R.string.app_name));
				}
			});
			// Confirm-close is switched off exactly when the update is forced.
			dialog.setConfirmClose(!versionInfo.isForce());
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	protected void destroyTasks() {
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}
}
