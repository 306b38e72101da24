/*
 * Shows the user's wants, each row with a goods image, title, time and a badge for its state.
 * getView reuses an IWantHolder stored in the row tag, picks the badge from the state code, and
 * loads the goods image through the shared ImageLoader. update replaces the list and redraws.
 */
package com.milanix.itime.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.shop.WishDetail;

import java.util.List;

public class IWantAdapter extends BaseAdapter {

	private Context context;
	private List<WishDetail> items;

	private BaseApplication app;
	private LayoutInflater inflater;

	public IWantAdapter(Context context, List<WishDetail> items) {
		super();
		this.context = context;
		this.items = items;
		// Requires the application object to be a BaseApplication, which supplies the fade display
		// options.
		app = (BaseApplication) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IWantHolder hold;
		WishDetail currentWant = this.items.get(position);
		// Views are looked up only for newly inflated rows; recycled rows get their holder from
		// the tag.
		if (convertView == null) {
			hold = new IWantHolder();
			convertView = inflater.inflate(R.layout.item_myiwant, null);
			hold.timeText = (TextView) convertView.findViewById(R.id.item_mywant_time);
			hold.goodsImage = (ImageView) convertView
					.findViewById(R.id.item_mywant_img);
			hold.titleText = (TextView) convertView
					.findViewById(R.id.item_mywant_title);
			hold.stateImage = (ImageView) convertView
					.findViewById(R.id.item_mywant_state);
			convertView.setTag(hold);
		} else {
			hold = (IWantHolder) convertView.getTag();
		}

		// Only states -1, -3 and -2 set a badge. For any other state the badge view is
		// cleared.
		if (currentWant.getState() == -1) {// 被跳过
			hold.stateImage.setImageResource(R.drawable.img_iwant_pass);
		} else if (currentWant.getState() == -3) {// 过期
			hold.stateImage.setImageResource(R.drawable.img_want_timeout);
		} else if (currentWant.getState() == -2) {// 放弃
			hold.stateImage.setImageResource(R.drawable.img_iwant_giveup);
		} else {
			// Clearing is needed because a recycled row may still show the badge of the item it
			// held before.
			hold.stateImage.setImageDrawable(null);
		}

		if (currentWant.getGoodsUrl() != null
				&& (currentWant.getGoodsUrl().indexOf("http://") >= 0 || currentWant.getGoodsUrl().indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(currentWant.getGoodsUrl(),
					hold.goodsImage, app.getFadeoptions(), null);
		} else {
			hold.goodsImage.setImageResource(R.drawable.icon);
		}

		hold.titleText.setText(currentWant.getWantName());
		hold.timeText.setText(currentWant.getGetTime());
		return convertView;
	}

	/**
	 * 外层holder
	 */
	public class IWantHolder {
		private TextView timeText;
		private ImageView goodsImage;
		private ImageView stateImage;
		private TextView titleText;
	}

	/**
	 * 更新数据
	 * 
	 * @param items
	 */
	public void update(List<WishDetail> items) {
		// Keeps the caller's list reference as is; the list view redraws from it after the notify.
		this.items = items;
		this.notifyDataSetChanged();
	}
}
