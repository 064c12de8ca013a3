/*
 * Builds ImageViews that load a URL through the shared Universal Image Loader. One default image
 * covers the loading, empty-URL and failed cases.
 */
package com.lanvezo.view;

import android.content.Context;
import android.widget.ImageView;

import com.lanvezo.XFHactivity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 生成按地址加载网络图片的ImageView, 地址为空或加载失败时显示默认图。
 */
public class ImageViewFactory {

	/**
	 * One options object is shared by every view built here, with results cached in memory and on
	 * disk. The loader must be configured before the first call.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.view_image_default)
			.showImageForEmptyUri(R.drawable.view_image_default)
			.showImageOnFail(R.drawable.view_image_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the image to the view's bounds and ignores aspect ratio. Callers can
		// still change the scale type afterwards, as the thumbnail views do.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return imageView;
	}

	public static ImageView getFitCenterImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		// FIT_CENTER keeps the whole image visible with its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return imageView;
	}
}
