/*
 * Lists profile visitors, newest first, with a time header above the first row and above any row
 * that comes more than three minutes after the row before it. Each row shows the avatar (loaded
 * through ImageLoader when the face string holds a web address), the visitor's name, and a line
 * that gives the hour and minute and says whether "你" or "他" owns the visited page. The first
 * unReadNum rows show an unread badge. Rows are bound through a ViewHolder kept on the view tag,
 * and formatTime builds the header text.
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
import com.milanix.itime.model.profile.VisitorInfo;
import com.milanix.lib.util.DateUtils;

import java.util.Calendar;
import java.util.List;

public class VisitorAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VisitorInfo> visitors;
	private BaseApplication application;
	/**
	 * The number of leading rows that get the unread badge; setting it does not refresh the list.
	 */
	private int unReadNum;

	public VisitorAdapter(Context context, List<VisitorInfo> visitors) {
		this.context = context;
		application = (BaseApplication) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		this.visitors = visitors;
	}

	@Override
	public int getCount() {

		return visitors.size();
	}

	@Override
	public Object getItem(int position) {
		return visitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final VisitorInfo visitorInfo = (VisitorInfo) visitors.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_visitor, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.item_visitor_time);
			holder.header = (ImageView) convertView
					.findViewById(R.id.item_visitor_header);
			holder.count = (TextView) convertView
					.findViewById(R.id.item_visitor_point);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_visitor_nickname);
			holder.msg = (TextView) convertView
					.findViewById(R.id.item_visitor_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden by default because recycled rows may still show a header from an earlier row.
		holder.time.setVisibility(View.GONE);
		if (position == 0) {
			Calendar calendar = DateUtils.getCalendaFromDate(visitors
					.get(position).getVisiteTime());
			holder.time.setVisibility(View.VISIBLE);
			String time = formatTime(calendar);
			holder.time.setText(time);
		} else {
			// The difference is the previous row's time minus this one's, so headers appear only
			// when the list is in descending time order; for example a gap of 300000 ms is more
			// than 180000 ms (3 * 60 * 1000), so the header shows.
			String lastTime = visitors.get(position - 1).getVisiteTime();
			String time = visitors.get(position).getVisiteTime();
			Calendar lastCalendar = DateUtils.getCalendaFromDay(lastTime);
			Calendar calendar = DateUtils.getCalendaFromDay(time);
			// A separate Calendar is parsed for display, so the one used in the subtraction is not
			// shared with formatTime.
			Calendar calendarShow = DateUtils.getCalendaFromDay(time);
			long timeDif = lastCalendar.getTimeInMillis()
					- calendar.getTimeInMillis();
			if (timeDif > 3 * 60 * 1000) {
				holder.time.setVisibility(View.VISIBLE);
				time = formatTime(calendarShow);
				holder.time.setText(time);
			}
		}

		if (visitorInfo.getUFace() != null
				&& (visitorInfo.getUFace().indexOf("http://") >= 0 || visitorInfo.getUFace().indexOf("https://") >= 0)) {
			ImageLoader.getInstance()
					.displayImage(
							visitorInfo.getUFace(),
							holder.header,
							((BaseApplication) context
									.getApplicationContext())
									.getFadeoptions(), null);
		} else {
			holder.header.setImageResource(R.color.lightestgray);
		}
		holder.name.setText(visitorInfo.getUname());
		// The pronoun is "你" when the logged-in user's id equals the visitor record's UId, and "他"
		// otherwise.
		String user = "你";
		if (!application.getUserID().equals(visitorInfo.getUId())) {
			user = "他";
		}
		// Takes the part after the first space, so the time needs a space in it; for example
		// "<date> 09:05:33" gives "09:05:33", and since that is longer than 4 characters the first
		// five give "09:05".
		String visiteTime = visitorInfo.getVisiteTime().split(" ")[1];
		if (visiteTime.length() > 4) {
			holder.msg.setText(visiteTime.substring(0, 5) + "访问了" + user
					+ "的个人主页");
		} else {
			holder.msg.setText(visiteTime + "访问了" + user + "的个人主页");
		}
		holder.count.setVisibility(View.GONE);
		// Shows a badge on rows whose position is below unReadNum; for example unReadNum 3 marks
		// rows 0, 1 and 2, each with the text "1".
		if (unReadNum >= (position + 1)) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("1");

		}
		return convertView;
	}

	public class ViewHolder {
		public TextView time;
		public ImageView header;
		public TextView count;
		public TextView name;
		public TextView msg;
	}

	public void update(List<VisitorInfo> visitorInfos) {
		this.visitors = visitorInfos;
		notifyDataSetChanged();
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	/**
	 * A later year than now gets the full date; the hour is not padded, as in "9:05". Earlier
	 * years show only month and day. Days are counted on local day boundaries, so "今天" is the
	 * device's own day.
	 */
	private String formatTime(Calendar calendar) {
		String dateTime = "";
		Calendar today = Calendar.getInstance();
		// Only a year later than the current one takes this branch; the current year and past
		// years fall through to the day comparison.
		if (calendar.get(Calendar.YEAR) - today.get(Calendar.YEAR) > 0) {
			dateTime = calendar.get(Calendar.YEAR)
					+ "年"
					+ String.format("%02d", calendar.get(Calendar.MONTH) + 1)
					+ "月"
					+ String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
					+ "日 " + "" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ String.format("%02d", calendar.get(Calendar.MINUTE));
		} else {
			// The local-day difference is cast to int. Only 0 gives "今天"; any other value,
			// including yesterday, gives month and day with a trailing space, such as "03月07日 ".
			int days = (int) (DateUtils.getLocalDay(calendar) - DateUtils.getLocalDay(today));
			switch (days) {
			case 0:
				// 是今天
				dateTime = "今天";
				break;
			default:
				dateTime = String.format("%02d", calendar.get(Calendar.MONTH) + 1)
						+ "月"
						+ String.format("%02d",
								calendar.get(Calendar.DAY_OF_MONTH)) + "日 ";
				break;
			}
		}
		return dateTime;
	}

}
