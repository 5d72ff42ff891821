/*
 * Wraps one Umeng social service controller behind a lazily created singleton that apps use to
 * share a ShareInfo. Building the singleton registers a default platform list, and setPlatforms,
 * removePlatforms and setPlatformOrder then adjust the shared controller's config. Each share call
 * registers SSO and platform handlers using keys read from ConstantKeys. It then copies the
 * ShareInfo into per-platform content objects and either posts straight to one platform or opens
 * the share panel. The hosting activity must pass its onActivityResult through to this class so
 * SSO authorization can finish.
 */
package net.solvalia.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.yixin.controller.UMYXHandler;

import net.solvalia.share.bean.ShareInfo;

public class ShareAgent {
	
	/**
	 * Descriptor handed to UMServiceFactory; the field initializer and every place that recreates
	 * the controller use this same value.
	 */
	private static final String DESCRIPTOR = "com.umeng.share";

	private final static String TAG = ShareAgent.class.getName();
	
	/**
	 * Volatile so the double-checked lock in getInstance never hands another thread a reference to
	 * a half-built instance.
	 */
	private volatile static ShareAgent instance = null;

	/**
	 * Static, so both the singleton's methods and the static initShareInfo use this one
	 * controller; setPlatforms, removePlatforms, setPlatformOrder and share recreate it if it is
	 * null.
	 */
	private static UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

	/**
	 * The first null test skips the lock once the instance exists; the second test inside the lock
	 * stops two threads that both saw null from each building an instance.
	 */
	public static ShareAgent getInstance() {
		if (instance == null) {
			synchronized (ShareAgent.class) {
				if (instance == null) {
					instance = new ShareAgent();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get an instance; the default platform list is
	 * registered when the instance is built.
	 */
	private ShareAgent() {
		setDefaultPlatfomrs();
	}

	/**
	 * Delegates to ConstantKeys and returns its result; configPlatforms reads the stored keys when
	 * it builds handlers, so these init calls must come before share.
	 */
	public boolean initQQKeys(String appId, String appKey) {
		return ConstantKeys.initQQKeys(appId, appKey);
	}

	public boolean initWxKeys(String appId, String appSecret) {
		return ConstantKeys.initWxKeys(appId, appSecret);
	}

	public boolean initRRKeys(String appkey, String appSecret) {
		return ConstantKeys.initRRKeys(appkey, appSecret);
	}
	
	public boolean initYxKeys(String appId) {
		return ConstantKeys.initYxKeys(appId);
	}
	
	public void setDebug(boolean debug){
		// L.isDebug is a static flag, so this setting applies to every user of L, not only this
		// agent.
		L.isDebug = debug;
	}
	
	private void setDefaultPlatfomrs(){
		// Eight platforms are registered by default; removePlatforms can drop some of them
		// afterwards.
		setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN);
	}
	
	/**
	 * 设置shareAgent的控制器所支持的平台
	 * @param platforms
	 */
	public void setPlatforms(SHARE_MEDIA... platforms){
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		}
		mController.getConfig().setPlatforms(platforms);
	}
	
	/**
	 * 移除所给的平台支持，则在控制器中不包含所给平台
	 * @param platforms
	 */
	public void removePlatforms(SHARE_MEDIA... platforms){
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		}
		mController.getConfig().removePlatform(platforms);
	}
	
	
	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		}
		mController.getConfig().setPlatformOrder(platforms);
	}

	public SocializeConfig getPlatformConfig(){
		return mController.getConfig();
	}
	
	/**
	 * A null platform opens the share panel, and a null listener takes the branch that only logs
	 * the result.
	 */
	public void share(Activity activity, ShareInfo shareInfo){
		share(activity, shareInfo, null,null);
	}
	
	public void share(Activity activity, ShareInfo shareInfo, OnShareListener listener){
		share(activity, shareInfo, null,listener);
	}
	
	/**
	 * A null shareInfo throws IllegalArgumentException before the controller is touched. Handlers
	 * and content are registered again on every call, so edits to the ShareInfo between calls are
	 * picked up. The four branches are: platform and listener post directly and forward events;
	 * listener only opens the panel and forwards events; platform only posts and logs; neither
	 * opens the panel with no callback.
	 */
	public void share(Activity activity, ShareInfo shareInfo , SHARE_MEDIA platfrom, OnShareListener listener){
		if (shareInfo == null) {
			throw new IllegalArgumentException("shareinfo is null");
		}
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		}
		configPlatforms(activity);
		initShareInfo(activity, shareInfo);	
		if (listener != null) {
			if (platfrom != null) {
				mController.postShare(activity, platfrom, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						if (listener != null) {
							listener.onStart();
						}
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stateCode, SocializeEntity entity) {
						// State code 200 maps to onSuccess; any other code maps to onFail.
						switch (stateCode) {
							case 200:
								if (listener != null) {
									listener.onSuccess();
								}
								break;
							default:
								if (listener != null) {
									listener.onFail();
								}
								break;
						}
					}
				});
			}else {
				// Same mapping of state codes to callbacks as the direct post, but the user picks
				// the platform from the panel.
				mController.openShare(activity, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						if (listener != null) {
							listener.onStart();
						}
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stateCode, SocializeEntity entity) {
						switch (stateCode) {
							case 200:
								if (listener != null) {
									listener.onSuccess();
								}
								break;
							default:
								if (listener != null) {
									listener.onFail();
								}
								break;
						}
					}
				});
			}
		}else {
			if (platfrom != null) {
				mController.postShare(activity, platfrom, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stateCode, SocializeEntity entity) {
						// Without a listener the outcome is only written to the log through L.d.
						switch (stateCode) {
							case 200:
								L.d(TAG,"share success");
								break;
							default:
								L.d(TAG,"share fail");
								break;
						}
					}
				});
			}else {
				// With no listener and no platform, the panel opens and no result callback is
				// registered.
				mController.openShare(activity,false);
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The handler is looked up by request code; a result whose code matches no registered
		// handler gets null and is ignored, so every result can be passed in.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
	    if (ssoHandler != null) {
	    	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		
	    	L.d(TAG, "#### ssoHandler.authorizeCallBack");
	    }
	}
	
	/**
	 * The general text is set only when non-empty and music only when non-null. The per-platform
	 * objects always get the fields, even when those fields are null. Mail gets no target URL, and
	 * SMS gets only text and image. The video and imgUrl fields are not read here.
	 */
	public static void initShareInfo(Activity activity, ShareInfo shareInfo){

		if (!TextUtils.isEmpty(shareInfo.getText())) {
			mController.setShareContent(shareInfo.getText());
		}
		
		if (shareInfo.getMusic() != null) {
			mController.setShareMedia(shareInfo.getMusic());
		}
		
		// The link is attached to SHARE_MEDIA.RENREN as its app website rather than through a
		// content object.
		mController.setAppWebSite(SHARE_MEDIA.RENREN, shareInfo.getUrl());
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareInfo.getText());
		weixinContent.setTitle(shareInfo.getTitle());
		weixinContent.setTargetUrl(shareInfo.getUrl());
		weixinContent.setShareImage(shareInfo.getImage());
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareInfo.getText());
		circleMedia.setShareImage(shareInfo.getImage());
		circleMedia.setTitle(shareInfo.getTitle());
		circleMedia.setTargetUrl(shareInfo.getUrl());
		mController.setShareMedia(circleMedia);
		
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareInfo.getText());
		qzone.setShareImage(shareInfo.getImage());
		qzone.setTitle(shareInfo.getTitle());
		qzone.setTargetUrl(shareInfo.getUrl());
		mController.setShareMedia(qzone);
		
        QQShareContent qqShareContent = new QQShareContent();
	    qqShareContent.setShareContent(shareInfo.getText());
	    qqShareContent.setShareImage(shareInfo.getImage());
	    qqShareContent.setTitle(shareInfo.getTitle());
	    qqShareContent.setTargetUrl(shareInfo.getUrl());
	    mController.setShareMedia(qqShareContent);
	    
	    MailShareContent mail = new MailShareContent();
	    mail.setShareContent(shareInfo.getText());
	    mail.setShareImage(shareInfo.getImage());
	    mail.setTitle(shareInfo.getTitle());
	    mController.setShareMedia(mail);
	    
	    SinaShareContent sinaContent = new SinaShareContent();
	    sinaContent.setTitle(shareInfo.getTitle());
	    sinaContent.setShareContent(shareInfo.getText());
	    sinaContent.setShareImage(shareInfo.getImage());
	    sinaContent.setTargetUrl(shareInfo.getUrl());
	    mController.setShareMedia(sinaContent);
	    
	    TencentWbShareContent tencent = new TencentWbShareContent();
	    tencent.setTitle(shareInfo.getTitle());
	    tencent.setShareContent(shareInfo.getText());
	    tencent.setShareImage(shareInfo.getImage());
	    tencent.setTargetUrl(shareInfo.getUrl());
	    mController.setShareMedia(tencent);
	    
	    SmsShareContent sms = new SmsShareContent();
	    sms.setShareContent(shareInfo.getText());
	    sms.setShareImage(shareInfo.getImage());	    
	    mController.setShareMedia(sms);
	    
	    // Share location and toasts are turned off again on every call, after the content is set.
	    mController.getConfig().setDefaultShareLocation(false);
	    mController.getConfig().closeToast();
	    
	}
	
	/**
	 * 默认添加Sina、TencentWb、人人的sso，以及QQ、QQ空间、微信、短信和邮箱平台
	 */
	private void configPlatforms(Activity activity){	
		// SSO handlers for SinaSsoHandler, TencentWBSsoHandler and RenrenSsoHandler are set on the
		// config so onActivityResult can find them by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(activity, "YOUR_RENREN_APP_ID", ConstantKeys.RR_APP_KEY, ConstantKeys.RR_APP_SECRET);
		mController.getConfig().setSsoHandler(renrenSsoHandler);
		
		addQQQZonePlatform(activity);
		addWXPlatform(activity);
		addSMS();
		addEmail();
	}
	
	/**
	 * @param activity 添加qq平台支持
	 */
	private void addQQQZonePlatform(Activity activity){
		// The QQ and QZone handlers are built from the same app id and key.
		String appId = ConstantKeys.QQ_APP_ID;
		String appKey = ConstantKeys.QQ_APP_KEY;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId,appKey);
		qqSsoHandler.addToSocialSDK();
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId,appKey);		
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * @param activity 添加yx平台
	 */
	private void addYXPlatform(Activity activity){
		// The two handlers share one app id; only the second is switched to circle mode, and the
		// first also has its loading dialog disabled.
		UMYXHandler yixinHandler = new UMYXHandler(activity, ConstantKeys.YX_APP_ID);
		yixinHandler.enableLoadingDialog(false);
		yixinHandler.addToSocialSDK();
		
		UMYXHandler yxCircleHandler = new UMYXHandler(activity, ConstantKeys.YX_APP_ID);
		/**设置到易信朋友圈*/
		yxCircleHandler.setToCircle(true);
		yxCircleHandler.addToSocialSDK();	
	}
	
	/**
	 * 添加微信平台支持
	 * @param activity
	 */
	private void  addWXPlatform(Activity activity){
		String appId = ConstantKeys.WX_APP_ID;
		String appSecret = ConstantKeys.WX_APP_SECRET;
		// The two handlers share the same id and secret; the second is set to circle mode to match
		// the CircleShareContent set in initShareInfo.
		UMWXHandler wxHandler = new UMWXHandler(activity,appId,appSecret);
		wxHandler.addToSocialSDK();
		
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity,appId,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 *  添加短信平台
	 */
	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		// The SMS and email handlers need no keys and are added again with each share call.
		smsHandler.addToSocialSDK();
	}
	
	/**
	 * 添加邮箱
	 */
	private void addEmail() {
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}
}
