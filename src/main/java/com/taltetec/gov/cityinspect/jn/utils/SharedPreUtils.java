/*
 * Stores login credentials, the token, the serialized login result and download bookkeeping in one
 * private preferences file named "app_msg", through a lazily created shared instance. Each setter
 * writes a key and its paired getter reads it back. Getters return an empty string when the key
 * was never written, or -1 for the download id.
 */
package com.taltetec.gov.cityinspect.jn.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taltetec.eframe.utils.SharedPreferencesUtils;
import com.taltetec.gov.cityinspect.jn.AppConfig;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;

public class SharedPreUtils {
	/**
	 * Marked volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile SharedPreUtils instance = null;
	/**
	 * Created when the instance is constructed, so AppConfig must already hold the application
	 * context before the first getInstance call.
	 */
	private SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(AppConfig.getAppContext(), "app_msg", Context.MODE_PRIVATE);

	/**
	 * 单例实例化该类
	 */
	public static SharedPreUtils getInstance() {
		if (instance == null) {
			synchronized (SharedPreUtils.class) {
				if (instance == null) {
					instance = new SharedPreUtils();
				}
			}
		}
		return instance;
	}

	private SharedPreUtils() {}

    /**
     * A null argument leaves the previously stored value in place rather than clearing it.
     */
    public void setUserNamePassword(String username,String password){
        if(username != null){
            preferencesUtils.putString("username" , username);
        }
        if(password != null){
            preferencesUtils.putString("password" , password);
        }
    }

    public String getUserName(){
        return preferencesUtils.getString("username", "");
    }
    public String getPassword(){
        return preferencesUtils.getString("password", "");
    }

	public void setToken(String token){
		preferencesUtils.putString("token" , token);
	}
	public String getToken(){
		return preferencesUtils.getString("token", "");
	}

    /**
     * 用户登录成功之后，保存用户信息
     * @param bean 用户信息
     */
	public void setUserMsg(LoginBean bean){
        if(bean == null){
            preferencesUtils.putString("user_msg" , "");
        }else {
            // Stored as a fastjson string, which getUserMsg parses back into a LoginBean.
            String json = JSON.toJSONString(bean);
            preferencesUtils.putString("user_msg" , json);
        }
	}
	public LoginBean getUserMsg() {
        String json = preferencesUtils.getString("user_msg" , "");
       return JSON.parseObject(json, LoginBean.class);

    }
    public void setDownloadUrl(String downloadUrl){
        preferencesUtils.putString("download_url" , downloadUrl);
    }
    public String getDownloadUrl(){
        return preferencesUtils.getString("download_url", "");
    }

	public void setDownloadId(Long downloadId){
		// Writes through the raw editor and commits synchronously.
		preferencesUtils.getEidt().putLong("download_id", downloadId).commit();
	}
	public Long getDownloadId(){
        return preferencesUtils.getSharedPreferences().getLong("download_id", -1);
    }
}
