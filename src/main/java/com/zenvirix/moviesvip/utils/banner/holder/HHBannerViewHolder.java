package com.zenvirix.moviesvip.utils.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 自定义自动轮播图的viewholder
 * @param <T>
 */
public interface HHBannerViewHolder<T> {

	/**
	 * 创建view
	 * @param context
	 * @return
	 */
    View createView(Context context);
    
    /**
     * 绑定view
     * @param context
     * @param position
     * @param data
     */
    void onBind(Context context, int position, T data);
}
