/*
 * Plain data holder for one advertisement entry, with id, title, three image sizes, type, a
 * related key id and a link URL, each a string exposed through a getter and setter pair. It has no
 * logic and no validation, so any field may be null until it is set.
 */
package com.zenvirix.moviesvip.model;

public class AdModel
{
	/**
	 * 广告id
	 */
	private String advert_id;
	/**
	 *广告标题
	 */
	private String advert_title;
	/**
	 * 大图
	 */
	private String big_img;
	/**
	 * 原图
	 */
	private String source_img;
	/**
	 * 缩略图
	 */
	private String thumb_img;
	/**
	 * 广告类型
	 */
	private String advert_type;
	/**
	 * 关联id
	 */
	private String key_id;

	/**
	 * Link address of the ad; like the other fields it is stored and returned unchanged.
	 */
	private String link_url;

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getKey_id() {
		return key_id;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public String getAdvert_type() {
		return advert_type;
	}
	public void setAdvert_type(String advert_type) {
		this.advert_type = advert_type;
	}
	public String getSource_img() {
		return source_img;
	}
	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}
	public String getBig_img() {
		return big_img;
	}
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	public String getAdvert_title() {
		return advert_title;
	}
	public void setAdvert_title(String advert_title) {
		this.advert_title = advert_title;
	}
	public String getAdvert_id() {
		return advert_id;
	}
	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}
}
