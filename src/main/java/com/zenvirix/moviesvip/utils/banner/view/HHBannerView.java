/*
 * A banner made of a ViewPager that fills the frame and a centred row of dot views along its
 * bottom. setPages stores the page list, makes one dot per entry and installs an adapter whose
 * pages come from holders made by the given creator. The adapter, the auto-advance runnable and
 * the dot colouring all read the same pages list. start() posts a runnable that steps to the next
 * page every PAGE_TIME ms and reposts itself until pause() removes it. A page change, whether
 * swiped or timed, recolours the dots through the page-change listener.
 */
package com.zenvirix.moviesvip.utils.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvirix.moviesvip.utils.banner.holder.HHBannerHolderCreator;
import com.zenvirix.moviesvip.utils.banner.holder.HHBannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages made by an HHBannerHolderCreator, a row of dots at the bottom, and a move to
 * the next page every few seconds between start() and pause().
 */
public class HHBannerView extends FrameLayout {
	/** How long a page shows before the next one, in ms. */
	private static final int PAGE_TIME = 3000;

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	/**
	 * Starts empty, so getCount and nextPage work before setPages. setPages then replaces it with
	 * the caller's list by reference rather than copying it.
	 */
	private List<String> pages = new ArrayList<String>();
	private BannerPageClickListener bannerPageClickListener;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			// With zero or one page there is nothing to move to, so the runnable stops without
			// reposting. start() must be called again after more pages are set.
			if (pages.size() > 1) {
				// The index wraps round: with 3 pages, the page after index 2 is (2 + 1) % 3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
				postDelayed(this, PAGE_TIME);
			}
		}
	};

	public HHBannerView(Context context) {
		this(context, null);
	}

	public HHBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		int padding = dp(8);
		indicatorLayout.setPadding(padding, padding, padding, padding);
		addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	/** Shows one page per entry of list, each made and bound by a holder from creator. */
	public void setPages(List<String> list, HHBannerHolderCreator<? extends HHBannerViewHolder> creator) {
		pages = list;
		indicatorLayout.removeAllViews();
		int size = dp(6);
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Half the dot size on each side leaves a full dot's width, 6 dp, between neighbouring
			// dots.
			params.setMargins(size / 2, 0, size / 2, 0);
			indicatorLayout.addView(new View(getContext()), params);
		}
		viewPager.setAdapter(new BannerAdapter(creator));
		// Colours dot 0 as current to match the adapter, which starts at page 0.
		showIndicator(0);
	}

	public void setIndicatorVisible(boolean visible) {
		indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setBannerPageClickListener(BannerPageClickListener listener) {
		bannerPageClickListener = listener;
	}

	/** Starts (or restarts) moving to the next page every PAGE_TIME ms. */
	public void start() {
		// Removing first stops a repeated start() from queuing a second runnable, which would
		// advance the pages twice as often.
		removeCallbacks(nextPage);
		postDelayed(nextPage, PAGE_TIME);
	}

	public void pause() {
		removeCallbacks(nextPage);
	}

	private void showIndicator(int position) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// 0x80FFFFFF is white at about half alpha, which marks the pages not on screen.
			dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels, rounding to the nearest value: 6 dp at density 2.75 is 16.5 px,
		// and adding 0.5 before truncating gives 17.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerAdapter extends PagerAdapter {
		private final HHBannerHolderCreator<? extends HHBannerViewHolder> creator;

		BannerAdapter(HHBannerHolderCreator<? extends HHBannerViewHolder> creator) {
			this.creator = creator;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new holder and view, and nothing is reused. The returned view is
			// itself the key object that isViewFromObject compares.
			HHBannerViewHolder<String> holder = creator.createViewHolder();
			View view = holder.createView(getContext());
			holder.onBind(getContext(), position, pages.get(position));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerPageClickListener != null) {
						// position is captured for each page, so the listener receives the index
						// into pages of the tapped page.
						bannerPageClickListener.onPageClick(v, position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** Told which page was tapped. */
	public interface BannerPageClickListener {
		void onPageClick(View view, int position);
	}
}
