/*
 * Loads images into an ImageView with Glide, using one placeholder resource both while loading and
 * on error. loadCircleImage adds a transformation that crops the bitmap to a centred square and
 * paints it as a circle. The singleton holds no state.
 */
package com.zenvirix.moviesvip.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads network images with Glide; the placeholder shows while loading and when loading fails.
 */
public class GlideImageUtils
{
	private static GlideImageUtils instance;

	public static GlideImageUtils getInstance()
	{
		if (instance == null)
		{
			instance = new GlideImageUtils();
		}
		return instance;
	}

	public void loadImage(Context context, int placeholder, String url, ImageView imageView)
	{
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
	}

	/**
	 * The image cropped to a circle around its centre.
	 */
	public void loadCircleImage(Context context, int placeholder, String url, ImageView imageView)
	{
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
				.transform(new CircleTransformation(context)).into(imageView);
	}

	private static class CircleTransformation extends BitmapTransformation
	{
		CircleTransformation(Context context)
		{
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
		{
			// The circle's diameter is the shorter side, so a 200x120 image gives a 120x120
			// result.
			int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
			// Reuses a bitmap of that size and config from Glide's pool when one is there;
			// otherwise a new one is allocated.
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null)
			{
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}
			BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix matrix = new Matrix();
			// Shifts the image so its centre lands on the square's centre. For 200x120, x moves by
			// -(200 - 120) / 2 = -40 and y moves by 0.
			matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
			shader.setLocalMatrix(matrix);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(shader);
			float radius = size / 2f;
			// Drawing a circle with the bitmap shader leaves the corners of the square
			// transparent.
			new Canvas(result).drawCircle(radius, radius, radius, paint);
			return result;
		}

		@Override
		public String getId()
		{
			// Glide uses this id in its cache key, so it must stay distinct from other
			// transformations' ids.
			return "GlideImageUtils.CircleTransformation";
		}
	}
}
