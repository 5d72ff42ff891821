/*
 * Serializable bean holding the text, title, link and media for one share, read field by field in
 * ShareAgent.initShareInfo. The three image setters that take a Context each build a UMImage from
 * their own source and overwrite the single image field, so whichever is called last wins.
 * setImage replaces that field directly.
 */
package net.solvalia.share.bean;

import android.content.Context;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.io.Serializable;

public class ShareInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private final static String TAG = ShareInfo.class.getName();
	/** 分享的id*/
	private String id;
	/** 文本内容*/
	private String text;
	/** 网络图片连接*/
	private String imgUrl;
	/** 分享的标题*/
	private String title;
	/** 分享的链接*/
	private String url;
	/** 本地图片Id*/
	private int LocalImgId;
	/** 音乐分享*/
	private UMusic music;
	/** 图片分享*/
	private UMImage image;
	/** 视频分享*/
	private UMVideo video;
	/** 本地图片的位置uri*/
	private String LocalImgUri;

	public String getId() {
		return id;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}

	public  String getText() {
		return text;
	}

	public  String getTitle() {
		return title;
	}


	public  String getUrl() {
		return url;
	}

	public  void setId(String id) {
		this.id = id;
	}

	/**
	 * Keeps the URL string and builds the image from it; calling setLocalImgId afterwards replaces
	 * the image but leaves imgUrl set.
	 */
	public  void setImgUrl(String imgUrl,Context context) {
		this.imgUrl = imgUrl;
		this.image = new UMImage(context, imgUrl);
	}

	public  void setText(String text) {
		this.text = text;
	}

	public  void setTitle(String title) {
		this.title = title;
	}


	public  void setUrl(String url) {
		this.url = url;
	}

	public int getLocalImgId() {
		return LocalImgId;
	}

	/**
	 * Stores the resource id and rebuilds image from it, discarding any image set from a URL or
	 * uri.
	 */
	public void setLocalImgId(int localImgId, Context context) {
		LocalImgId = localImgId;
		this.image = new UMImage(context, localImgId);
	}

	public String getLocalImgUri() {
		return LocalImgUri;
	}

	/**
	 * Stores the uri string and rebuilds image from it, replacing the image built by any earlier
	 * setter.
	 */
	public void setLocalImgUri(String localImgUri, Context context) {
		LocalImgUri = localImgUri;
		this.image = new UMImage(context, localImgUri);
	}

	public UMusic getMusic() {
		return music;
	}

	public void setMusic(UMusic music) {
		this.music = music;
	}

	public UMVideo getVideo() {
		return video;
	}

	public void setVideo(UMVideo video) {
		this.video = video;
	}

	public UMImage getImage() {
		return image;
	}

	public void setImage(UMImage image) {
		this.image = image;
	}
}
