package com.cd.ll.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cd.ll.game.common.VolleySingleton;

/**
 * 图片加载: ImageHelper.with(context).load(url).placeholder(id).error(id).into(imageView), or
 * .download() to only fetch the picture into Volley's cache.
 */
public class ImageHelper {

	private String url;
	private int placeholderResId;
	private int errorResId;

	/**
	 * Every with() calls initialize, so the shared queue is set up before into() or download()
	 * adds to it.
	 */
	private ImageHelper(Context context) {
		VolleySingleton.initialize(context);
	}

	public static ImageHelper with(Context context) {
		return new ImageHelper(context);
	}

	public ImageHelper load(String url) {
		this.url = url;
		return this;
	}

	public ImageHelper placeholder(int resId) {
		this.placeholderResId = resId;
		return this;
	}

	public ImageHelper error(int resId) {
		this.errorResId = resId;
		return this;
	}

	/**
	 * Shows the placeholder at once, then the loaded picture, or the error image when loading fails.
	 * Without a url only the placeholder is shown.
	 */
	public void into(final ImageView imageView) {
		// A resource id of 0 means none was set, because an unset int field is 0.
		if (0 != placeholderResId) {
			imageView.setImageResource(placeholderResId);
		}
		// The placeholder is set before this check, so an empty url still shows it.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A maximum width and height of 0 decode the picture at full size. RGB_565 takes two bytes
		// per pixel and has no alpha.
		VolleySingleton.getRequestQueue().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Without an error id, a failure leaves the placeholder in place.
				if (0 != errorResId) {
					imageView.setImageResource(errorResId);
				}
			}
		}));
	}

	/**
	 * 预下载: fetches the picture so that Volley's cache holds it for a later into().
	 */
	public void download() {
		// The bitmap is dropped, because only the cached response is wanted. Failures are ignored
		// because no error listener is given.
		VolleySingleton.getRequestQueue().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
			}
		}, 0, 0, Bitmap.Config.RGB_565, null));
	}
}
