package com.ralsarex.mobile72.hj.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsarex.mobile72.hj.R;

/**
 * Loads images from URLs into views, through Universal Image Loader (set up by SchoolApp).
 */
public class ImageUtils {

	private static final DisplayImageOptions CACHE_IN_MEM = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	private static final DisplayImageOptions AVATAR = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void displayCacheInMemImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, CACHE_IN_MEM);
	}

	/**
	 * Shows the avatar at url, or the default avatar while loading and when there is none.
	 */
	public static void displayAvatar(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, AVATAR);
	}
}
