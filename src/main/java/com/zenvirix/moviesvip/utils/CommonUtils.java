/*
 * Tells whether Alipay or WeChat is installed by asking the package manager for its package,
 * treating NameNotFoundException as absent. Also adds an input filter to an EditText that caps the
 * digits before and after a decimal point.
 */
package com.zenvirix.moviesvip.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Installed-app checks and an amount input filter.
 */
public class CommonUtils
{
	public static boolean checkAliPayInstalled(Context context)
	{
		return isInstalled(context, "com.eg.android.AlipayGphone");
	}

	public static boolean checkWeChatInstalled(Context context)
	{
		return isInstalled(context, "com.tencent.mm");
	}

	private static boolean isInstalled(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Refuses any edit after which the text has more than decimals digits after the point or more
	 * than integerDigits before it.
	 */
	public static void decimalNumber(EditText editText, final int decimals, final int integerDigits)
	{
		InputFilter filter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Builds the text as it would read after the edit: the kept prefix, the new
				// characters, then the kept suffix. For example, typing "4" at the end of "12.3"
				// gives "12.34".
				String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int point = text.indexOf('.');
				int integerLength = point < 0 ? text.length() : point;
				// With decimals set to 2, "12.345" has its point at index 2, so the decimal length
				// is 6 - 2 - 1 = 3 and the edit is refused. Without a point, the whole text counts
				// as the integer part.
				int decimalLength = point < 0 ? 0 : text.length() - point - 1;
				if (integerLength > integerDigits || decimalLength > decimals)
				{
					// Returning the part of dest being replaced undoes the edit, while returning
					// null accepts the source as typed.
					return dest.subSequence(dstart, dend);
				}
				return null;
			}
		};
		// Copies the field's existing filters and appends this one, so the filters already set
		// keep applying.
		InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
		filters[filters.length - 1] = filter;
		editText.setFilters(filters);
	}
}
