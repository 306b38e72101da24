/*
 * Builds an auto-scrolling image banner header from a JSON array stored in app preferences. The
 * constructor inflates the header and sets the image display options. openPager then does one of
 * two things: it hides the header when nothing is stored, or it parses the stored items with
 * loadBanners, hands them to BannerPagerAdapter and starts a Timer. That timer's AutoScrollTask
 * messages ScrollHandler every five seconds to turn the page. The adapter and its click, touch and
 * image listeners reach back into this object's package-visible fields, and closePager cancels the
 * timer.
 */
package com.milanix.itime.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.cache.AppConstants;
import com.milanix.itime.model.shop.ActionLink;
import com.milanix.lib.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerView {
	/**
	 * Must be an Activity, because BannerPagerAdapter casts it to get a layout inflater.
	 */
	Context context;
	BaseApplication app;
	private View headerView;
	ViewPager pager;
	private LinearLayout pagerLayout;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Replaced on each loadBanners call and read by ScrollHandler to find the last page.
	 */
	List<ActionLink> banners;
	private DisplayImageOptions displayOptions;

	//定时轮播图片
	@SuppressLint("HandlerLeak")
	Handler scrollHandler = new ScrollHandler(this);

	/**
	 * A TimerTask can be scheduled only once, so openPager schedules this one only when no timer
	 * exists yet.
	 */
	private TimerTask scrollTask = new AutoScrollTask(this);

	private Timer timer;

	private PageIndicator indicator;

	public BannerView(Context context){
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
		headerView = LayoutInflater.from(context).inflate(R.layout.view_header, null);
		pagerLayout = (LinearLayout) headerView.findViewById(R.id.pagerlay);
		pager = (ViewPager) headerView.findViewById(R.id.pager);
		// Loading, empty-URI and failed images all show the light gray color; images are cached in
		// memory and on disk and decoded as RGB_565, two bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.color.lightestgray)
				.showImageForEmptyUri(R.color.lightestgray).showImageOnFail(R.color.lightestgray).cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Maps each array item to an ActionLink: "Type" to the type (0 when absent), "Pic" to the
	 * image URL and "Url" to the click value; for example {"Type":2,"Pic":"a.jpg","Url":"15"}
	 * gives a type 2 link whose value is 15.
	 */
	private void loadBanners() {
		String bannerJson = PreferenceUtil.getSharePreferensApp(AppConstants.BANNER_IMGS, context);
		try {
			// The stored value is a bare JSON array, so it is wrapped in an object to read it with
			// getJSONArray. On malformed JSON the error is logged and banners keeps its previous
			// value, or is empty if there was none.
			JSONObject object = new JSONObject("{\"values\":" + bannerJson + "}");
			JSONArray array = object.getJSONArray("values");
			// The list is replaced before items are read, so a JSONException on a later item
			// leaves only the items parsed before it.
			banners = new ArrayList<ActionLink>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject arrayItem = array.getJSONObject(i);
				ActionLink link = new ActionLink();
				link.setType(arrayItem.optInt("Type", 0));
				link.setUrl(arrayItem.optString("Pic", ""));
				link.setValue(arrayItem.optString("Url", ""));
				banners.add(link);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (banners == null) {
				banners = new ArrayList<ActionLink>();
			}
		}

	}
	public void openPager() {
		// A null or empty stored value hides the whole header and its pager layout.
		if(TextUtils.isEmpty(PreferenceUtil.getSharePreferensApp(AppConstants.BANNER_IMGS, context))){
			headerView.setVisibility(View.GONE);
			hidePager();
		}else{
			headerView.setVisibility(View.VISIBLE);
			pagerLayout.setVisibility(View.VISIBLE);
			loadBanners();
			pager.setAdapter(new BannerPagerAdapter(banners));
			indicator = (PageIndicator) headerView.findViewById(R.id.indicator);
			// With one banner or none, the indicator is left unbound.
			if (banners.size() > 1) {
				indicator.setViewPager(pager);
			}
			pager.setOnTouchListener(new PagerTouchListener(this));
			if (null == timer) {
				// A daemon timer, so it does not keep the process alive; the first page turn comes
				// 5000 ms after opening, then one every 5000 ms.
				timer = new Timer(true);
				timer.schedule(scrollTask, 5000, 5000);
			}
		}
	}

	/** Stops the page timer when the screen that shows the banner is destroyed. */
	public void closePager() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void hidePager() {
		pagerLayout.setVisibility(View.GONE);
	}

	public View getView() {
		return headerView;
	}

	/**
	 * Supplies one inflated image page per ActionLink; the pager adds and removes page views
	 * through instantiateItem and destroyItem.
	 */
	class BannerPagerAdapter extends PagerAdapter {
		private	LayoutInflater inflater;
		List<ActionLink> items;
		//供同包的监听器访问外部的BannerView
		final BannerView owner = BannerView.this;


		BannerPagerAdapter(List<ActionLink> items) {
			this.items = items;
			inflater = ((Activity)context).getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// The listener shows this page's spinner while the image loads and hides it when
			// loading ends.
			imageLoader.displayImage(items.get(position).getUrl(), imageView, displayOptions, new ImageProgressListener(this,progressBar)   );
			imageView.setOnClickListener(new BannerClickListener(this,position));
			


			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
