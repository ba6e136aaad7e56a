/*
 * Turns a list of gallery images into grid cells, inflating item_common_gallery_img only when no
 * recycled view is offered and then filling the cell by position. A real image loads its thumbnail
 * through GlideImageUtils, with default_img as the placeholder. The add cell uses a system
 * drawable instead. A tap on a cell's delete view reaches the listener with that cell's position.
 */
package com.zenvirix.moviesvip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.imp.AdapterClickListener;
import com.zenvirix.moviesvip.imp.CommonGalleryImageImp;
import com.zenvirix.moviesvip.utils.glide.GlideImageUtils;

import java.util.List;

/**
 * Grid cells of images, each with a delete view; the entry whose big image is "add" is the
 * add cell, which shows the add picture and no delete view.
 */
public class CommonGalleryImgAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Kept as the caller's list and read on each call, so changes to it appear once the grid
	 * redraws.
	 */
	private final List<? extends CommonGalleryImageImp> list;
	private final AdapterClickListener listener;

	public CommonGalleryImgAdapter(Context context, List<? extends CommonGalleryImageImp> list,
			AdapterClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_common_gallery_img, null);
		}
		ImageView imageView = convertView.findViewById(R.id.iv_common_gallery_img);
		ImageView deleteImageView = convertView.findViewById(R.id.iv_avtivity_delete_photo);
		CommonGalleryImageImp image = list.get(position);
		if ("add".equals(image.getBig_img())) {
			// A recycled view may still have a Glide load pending from a real image, and clearing
			// it keeps that load from replacing the add picture.
			Glide.clear(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(android.R.drawable.ic_input_add);
			deleteImageView.setVisibility(View.GONE);
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			GlideImageUtils.getInstance().loadImage(context, R.drawable.default_img, image.getThumb_img(), imageView);
			deleteImageView.setVisibility(View.VISIBLE);
		}
		// Set on every bind, not only on inflate, so a reused view reports the position it shows
		// now.
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdapterClick(position, v);
			}
		});
		return convertView;
	}
}
