/*
 * Contract for gallery images: an id plus original, large and thumbnail image addresses as
 * strings.
 */
package com.zenvirix.moviesvip.imp;

public interface CommonGalleryImageImp
{
	/**
	 * 获取图片id
	 */
	public String getId();
	/**
	 * 获取原图地址
	 */
	public String getSource_img();
	/**
	 * 获取大图地址
	 */
	public String getBig_img();
	/**
	 * 获取略缩图地址
	 */
	public String getThumb_img();
}
