package com.taltetec.gov.cityinspect.jn.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.common.CollectManager;
import com.taltetec.gov.cityinspect.jn.common.ShareManager;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.CollectionBean;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import net.solvalia.share.OnShareListener;
import net.solvalia.share.bean.ShareInfo;

/**
 * 网页浏览页面
 * <p>
 * Extras: "url" the page to load; "title" the title bar text, or "item" when there is no title;
 * "share_not_support" true hides the share button; "collect_type" (1 news, 2 park) with "item"
 * lets a signed-in user save the page to the collection through the title bar's right text.
 */
public class BaseWebViewActivity extends CustomActivity {

    @ViewInject(R.id.web_view)
    private WebView mWebView;

    private String url;
    private String title;
    private String item;
    private int collectType;

    /**
     * The signed-in user's phone number, the collection's userId; null when collecting is not
     * offered on this page.
     */
    private String userId;
    private boolean isCollected = false;

    @Override
    protected int loadLayout() {
        return R.layout.activity_base_web_view;
    }

    @Override
    protected void initViews() {
        // Binds mWebView, which initData and destroyTasks use.
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        item = intent.getStringExtra("item");
        // Defaults to 0 when the extra is absent, and 0 turns collecting off because collectType >
        // 0 is required.
        collectType = intent.getIntExtra("collect_type", 0);
        boolean shareNotSupport = intent.getBooleanExtra("share_not_support", false);

        // News and saved items pass only "item", so it stands in for the title.
        if (TextUtils.isEmpty(title)) {
            title = item;
        }
        // The title is still null when neither "title" nor "item" was passed.
        setBaseTitle(title);

        if (shareNotSupport) {
            dismissBaseRightImgBtn();
        } else {
            setBaseRightImgBtnBg(R.drawable.selector_share);
            showBaseRightImgBtn();
        }

        // The collect entry appears once the lookup tells whether the page is already saved.
        dismissBaseRightView();
        LoginBean user = SharedPreUtils.getInstance().getUserMsg();
        // Collecting needs a url, a stored user with a phone number, and a stored token. Otherwise
        // userId stays null and the right view stays hidden, so it cannot be tapped.
        if (collectType > 0 && !TextUtils.isEmpty(url) && user != null
                && !TextUtils.isEmpty(user.getTelphone())
                && !TextUtils.isEmpty(SharedPreUtils.getInstance().getToken())) {
            userId = user.getTelphone();
            // The callback's flag is taken as "already saved". The collect entry shows only once
            // this answer arrives.
            CollectManager.getInstance(this).isCollected(url, userId, new CollectManager.CollectCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    isCollected = isSuccess;
                    showCollectState();
                }
            });
        }

        WebSettings settings = mWebView.getSettings();
        // Pages that depend on scripts would load without them if this were off.
        settings.setJavaScriptEnabled(true);
        // Links open inside this page rather than in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // With no url the page stays blank, but the title and share button are still set.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void showCollectState() {
        // The right view is shown only from here, once the saved state is known.
        setBaseRigthViewText(isCollected ? R.string.collected : R.string.collect);
        showBaseRightView();
    }

    /**
     * 收藏 / 取消收藏
     */
    @Override
    protected void onBaseRightViewClick() {
        // isCollected picks the action. It changes only in a callback that reports success, so a
        // failed call keeps the current action and text.
        if (isCollected) {
            CollectManager.getInstance(this).cancelCollect(url, userId, new CollectManager.CollectCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        isCollected = false;
                        showCollectState();
                        showToast(getString(R.string.collect_cancel_success));
                    } else {
                        showToast(getString(R.string.collect_failed));
                    }
                }
            });
        } else {
            // The bean carries what initData read: userId, url, item text and collect type.
            CollectionBean bean = new CollectionBean();
            bean.setUserId(userId);
            bean.setItemUrl(url);
            bean.setItem(item);
            bean.setType(collectType);
            CollectManager.getInstance(this).collect(bean, new CollectManager.CollectCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        isCollected = true;
                        showCollectState();
                        showToast(getString(R.string.collect_success));
                    } else {
                        showToast(getString(R.string.collect_failed));
                    }
                }
            });
        }
    }

    /**
     * 分享
     */
    @Override
    protected void onBaseRightImgBtnClick() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        // Only the title and url describe the page; the text is left empty. The title may be null
        // when no extra supplied it.
        shareInfo.setText("");
        shareInfo.setUrl(url);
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
    }

    @Override
    protected void destroyTasks() {
        if (mWebView != null) {
            // Stops pending network work before the view is taken down.
            mWebView.stopLoading();
            // Detached first: a WebView is destroyed only once it is out of the window.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            // The parent is null when the view was already removed.
            if (parent != null) {
                parent.removeView(mWebView);
            }
            // After destroy the WebView must not be used again.
            mWebView.destroy();
        }
    }
}
