package com.zenvirix.moviesvip.utils.banner.holder;

/**
 * 創建自定義視圖的
 * @param <VH>
 */
public interface HHBannerHolderCreator<VH extends HHBannerViewHolder>
{
	
	/**
	 * 創建自定義視圖的viewholder
	 * @return
	 */
    VH createViewHolder();
}
