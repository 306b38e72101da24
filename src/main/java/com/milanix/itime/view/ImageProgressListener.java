/*
 * Image loading listener for one banner page, created per page by
 * BannerPagerAdapter.instantiateItem, that shows the page's progress bar when loading starts and
 * hides it when loading completes or fails.
 */
package com.milanix.itime.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageProgressListener extends SimpleImageLoadingListener {

	final BannerView.BannerPagerAdapter adapter;
	private final ProgressBar progressBar;

	ImageProgressListener(BannerView.BannerPagerAdapter savedlay, ProgressBar progressBar) {
		this.adapter = savedlay;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Every failure type is handled alike: the spinner is hidden and the loader's fail image
		// is left showing.
		switch (failReason.getType()) {
		default:
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);

	}

}
