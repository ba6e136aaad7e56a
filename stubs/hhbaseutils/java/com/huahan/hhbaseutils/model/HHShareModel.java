// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * What is shared: title, description, thumb picture and link.
 */
public class HHShareModel {
	private String title;
	private String description;
	private Bitmap thumpBitmap;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getThumpBitmap() {
		return thumpBitmap;
	}

	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
