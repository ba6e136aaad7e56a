package com.zenvirix.moviesvip.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.zenvirix.moviesvip.R;

/**
 * The "get code" countdown: the view is not clickable and shows the seconds left, then reads
 * get_code and is clickable again.
 */
public class ShowTimerUtils
{
	private static ShowTimerUtils instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ShowTimerUtils getInstence()
	{
		if (instance == null)
		{
			instance = new ShowTimerUtils();
		}
		return instance;
	}

	/**
	 * Ticks once a second on the main thread; the first tick shows seconds - 1.
	 */
	public void showTimer(final TextView textView, final int seconds, final Context context)
	{
		textView.setClickable(false);
		handler.postDelayed(new Runnable()
		{
			private int time = seconds;

			@Override
			public void run()
			{
				time--;
				if (time <= 0)
				{
					textView.setText(R.string.get_code);
					textView.setClickable(true);
				} else
				{
					textView.setText(String.format(context.getString(R.string.show_time), time));
					handler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}
}
