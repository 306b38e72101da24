/*
 * Lists WantProfile records, each row showing time, minutes credited, avatar, name, sex, level,
 * goods name and a read-only progress bar, plus an optional nested list of TimeRecord entries.
 * Whether a row is expanded lives in each item's flag (1 means expanded), so it survives row
 * recycling. getView reads the flag, and BragToggleClickListener flips it and redraws. The nested
 * ListView gets the full height of its rows from setListViewHeightBasedOnChildren, so all entries
 * show inside the outer row.
 */
package com.milanix.itime.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.profile.TimeRecord;
import com.milanix.itime.model.profile.WantProfile;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.MySeekBar;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class BragRecordAdapter extends BaseAdapter {

	private Context context;
	private List<WantProfile> items;
	private BaseApplication app;
	private LayoutInflater inflater;
	/**
	 * Set by getView to the last bound item. The toggle listener reads the clicked item's list.
	 */
	WantProfile currentRecord = null; // 当前项

	/**
	 * Always the holder of the row bound last by getView. The toggle listener uses the holder
	 * tagged on its own button.
	 */
	BragHolder holder;

	public BragRecordAdapter(Context context, List<WantProfile> objects) {
		this.context = context;
		this.items = objects;
		app = (BaseApplication) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder = new BragHolder();
			convertView = inflater.inflate(R.layout.bragging_record_item, null);
			holder.timeDay = (TextView) convertView
					.findViewById(R.id.txt_brag_time_day);
			holder.timeMinutes = (TextView) convertView
					.findViewById(R.id.txt_brag_time_min);
			holder.goodsHeader = (CircleImageView) convertView
					.findViewById(R.id.img_brag_record_goods);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.txt_brag_record_name);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.img_brag_record_sex);
			holder.levelText = (TextView) convertView
					.findViewById(R.id.txt_my_level);
			holder.goodsNameText = (TextView) convertView
					.findViewById(R.id.txt_brag_record_goods_name);
			holder.seekBar = (MySeekBar) convertView
					.findViewById(R.id.brag_record_seekbar);
			holder.expandButton = (Button) convertView
					.findViewById(R.id.btn_brag_record);
			holder.innerLayout = (LinearLayout) convertView
					.findViewById(R.id.li_brag_record);
			holder.innerList = (ListView) convertView
					.findViewById(R.id.list_record);
			convertView.setTag(holder);
			// The button and its holder are created together and recycled together, so this tag
			// stays correct for every later bind of the row.
			holder.expandButton.setTag(holder);
		} else {
			holder = (BragHolder) convertView.getTag();
		}

		currentRecord = items.get(position);

		holder.timeDay.setText(currentRecord.getTime());
		holder.timeMinutes.setText("帮他吹了" + currentRecord.getLastMinutes()
				+ "分钟牛");

		if (currentRecord.getHeader() != null
				&& (currentRecord.getHeader().indexOf("http://") >= 0 || currentRecord.getHeader().indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(currentRecord.getHeader(),
					holder.goodsHeader, app.getFadeoptions(), null);
		} else {
			holder.goodsHeader.setImageResource(R.drawable.icon);
		}
		holder.nameText.setText(currentRecord.getName());

		if (currentRecord.getSex() == 1) {
			holder.sexIcon.setBackgroundResource(R.drawable.lbs_female);
		} else {
			holder.sexIcon.setBackgroundResource(R.drawable.lbs_male);
		}
		holder.levelText.setText(currentRecord.getUser_lv());

		holder.goodsNameText.setText(currentRecord.getWantName());

		// 控制内层是否需要显示
		if (currentRecord.getBragList() != null
				&& currentRecord.getBragList().size() > 0) {
			// A new listener is attached on every bind so it carries this row's position. With no
			// brag entries the button is hidden and unclickable; a listener left from a recycled
			// row stays on it but cannot be reached.
			holder.expandButton.setClickable(true);
			holder.expandButton.setVisibility(View.VISIBLE);
			holder.expandButton.setOnClickListener(new BragToggleClickListener(
					position));
		} else {
			holder.expandButton.setVisibility(View.GONE);
			holder.expandButton.setClickable(false);
		}

		// The flag is read from the model, not the view, because the view may have belonged to
		// another item before recycling.
		if (items.get(position).getFlag() == 1) {// 展开
			holder.innerLayout.setVisibility(View.VISIBLE);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// its minimum size first; without this the arrow would have empty bounds and not
			// appear.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.brag_record_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.expandButton.setCompoundDrawables(drawable, null, null, null);

			List<TimeRecord> list = currentRecord.getBragList();
			// A new inner adapter is built on each expanded bind, and the nested list is then
			// resized to fit all its rows.
			holder.innerList.setAdapter(new BragInnerAdapter(list));
			setListViewHeightBasedOnChildren(holder.innerList);
		} else {
			holder.innerLayout.setVisibility(View.GONE);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.brag_record_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.expandButton.setCompoundDrawables(drawable, null, null, null);
		}

		// Progress is priceMinutes as a whole percentage of totalMinutes using integer division:
		// 30 of 120 gives 25, 50 of 150 gives 33. totalMinutes must be non-zero.
		holder.seekBar.setEnabled(false);
		holder.seekBar.setProgress(currentRecord.getPriceMinutes() * 100
				/ currentRecord.getTotalMinutes());
		holder.seekBar.setSecondaryProgress(currentRecord.getPriceMinutes()
				* 100 / currentRecord.getTotalMinutes());
		return convertView;
	}

	/**
	 * 外层holder
	 */
	public class BragHolder {
		private TextView timeDay;
		private TextView timeMinutes;
		private CircleImageView goodsHeader;
		private TextView nameText;
		private ImageView sexIcon;
		private TextView levelText;
		private TextView goodsNameText;
		private MySeekBar seekBar;
		private Button expandButton;
		private LinearLayout innerLayout;
		private ListView innerList;
	}

	/**
	 * Toggles one row between expanded and collapsed, using the position fixed when the listener
	 * was attached to read and write that item's flag.
	 */
	class BragToggleClickListener implements View.OnClickListener {

		private int position;

		public BragToggleClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			BragHolder holder = (BragHolder) v.getTag();
			// The id check confirms the tag's holder belongs to this button. Views change at once
			// for immediate feedback, then notifyDataSetChanged rebinds every row from the flags,
			// which applies the same state again through getView.
			if (v.getId() == holder.expandButton.getId()) {
				if (items.get(this.position).getFlag() == 1) {
					items.get(this.position).setFlag(0);
					holder.innerLayout.setVisibility(View.GONE);
					holder.expandButton
							.setCompoundDrawablesWithIntrinsicBounds(R.drawable.brag_record_down, 0, 0, 0);

				} else {
					items.get(this.position).setFlag(1);
					holder.innerLayout.setVisibility(View.VISIBLE);
					holder.expandButton
							.setCompoundDrawablesWithIntrinsicBounds(R.drawable.brag_record_up, 0, 0, 0);
					List<TimeRecord> list = items.get(this.position).getBragList();
					holder.innerList.setAdapter(new BragInnerAdapter(list));
					setListViewHeightBasedOnChildren(holder.innerList);

				}
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * 内层holder
	 */

	class BragInnerHolder {
		private TextView dayText;
		private TextView minText;

	}

	/**
	 * 内层adapter
	 */
	class BragInnerAdapter extends BaseAdapter {

		/**
		 * Entries of one outer item, shown as add time and minutes; this is the item's own list
		 * reference.
		 */
		List<TimeRecord> items;
		BragInnerHolder holder;

		public BragInnerAdapter(List<TimeRecord> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call, but for a recycled view it is replaced by the
			// one stored in the tag.
			holder = new BragInnerHolder();
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bragging_record_inner_item, null);
				holder.dayText = (TextView) convertView
						.findViewById(R.id.txt_brag_inner_day);
				holder.minText = (TextView) convertView
						.findViewById(R.id.txt_brag_inner_min);
				convertView.setTag(holder);
			} else {
				holder = (BragInnerHolder) convertView.getTag();
			}
			TimeRecord record = items.get(position);
			holder.dayText.setText(record.getAddTime());
			holder.minText.setText("帮他吹了" + record.getMinutes() + "分钟牛");
			return convertView;
		}

	}

	/**
	 * 更新数据
	 * 
	 * @param items
	 */
	public void update(List<WantProfile> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Gives a ListView a fixed height equal to all its rows plus the dividers between them, so it
	 * needs no scrolling of its own inside another list row. Returns without change if no adapter
	 * is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built without a recycled view and measured with spec 0, which is
			// UNSPECIFIED with size 0, so every row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count minus one dividers: three rows of 40 px with a 2 px divider give 120 + 2
		// * 2 = 124 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
