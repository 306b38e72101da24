/*
 * Feeds a list with one row per ChatSession, reusing row views through a ChatListViewHolder stored
 * in each view's tag. getView first resets every view state that varies by row, then applies the
 * session's pinned flag, unread count, avatar and a preview of its last message body. It also
 * binds the row's delete and pin buttons to listeners that call the hosting MsgActivity with the
 * row position. update swaps in a new list and redraws, and formatTime turns the send time into a
 * short relative label. The customer-service account, whose uid equals app.getEsqUid(), gets a
 * fixed avatar, no avatar click, no pinned styling and a fixed preview line.
 */
package com.milanix.itime.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.parse.MessageBodyParser;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * Package-private so DeleteClickListener and TopClickListener can cast it to MsgActivity, so
	 * the adapter must be built with that activity as its context.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor and update store the caller's list itself, so changes to that list show only
	 * after notifyDataSetChanged.
	 */
	private List<ChatSession> sessions = new ArrayList<ChatSession>();
	/**
	 * The cast requires the application object to be a BaseApplication; it supplies the service
	 * uid and the image fade options.
	 */
	private BaseApplication app;

	public ChatListAdapter(Context context, List<ChatSession> sessions) {
		super();
		this.context = context;
		this.sessions = sessions;
		inflater = LayoutInflater.from(context);
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return this.sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with a session after update reorders the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ChatSession session = sessions.get(position);
		ChatListViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chatuser, null);
			holder = new ChatListViewHolder();
			holder.header = (ImageView) convertView
					.findViewById(R.id.item_chatuser_header);
			holder.point = (TextView) convertView
					.findViewById(R.id.item_chatuser_point);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_chatuser_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_chatuser_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_chatuser_content);
			holder.del = (TextView) convertView
					.findViewById(R.id.delete_action);
			holder.top = (TextView) convertView
					.findViewById(R.id.top_action);
			holder.topFlag = (ImageView) convertView
					.findViewById(R.id.item_chatuser_topflag);

			// The holder rides in the view's tag so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ChatListViewHolder) convertView.getTag();
		}

		// A recycled view still shows its previous row's state, so the background, badge, time and
		// pin flag are reset before the checks below set them again.
		convertView
				.setBackgroundResource(R.drawable.bg_list_item_white);
		holder.point.setVisibility(View.GONE);
		holder.time.setVisibility(View.INVISIBLE);
		holder.topFlag.setVisibility(View.GONE);

		// Pinned styling needs isTop equal to 1 and a partner other than the service account.
		if(session.getIsTop() == 1&&app.getEsqUid()!=session.getOtherUid()){
			convertView.setBackgroundResource(R.drawable.bg_item_msg_top);
			holder.topFlag.setVisibility(View.VISIBLE);
		}

		holder.header.setClickable(true);
		// New listeners are attached on every bind so they carry this row's position rather than
		// the position of the row the view last showed.
		holder.header.setOnClickListener(new HeaderClickListener(this));
		holder.del.setOnClickListener(new DeleteClickListener(this, position));
		holder.top.setOnClickListener(new TopClickListener(this, position));
		// The pin button toggles its label: isTop 1 offers unpinning, any other value offers
		// pinning.
		if(session.getIsTop() == 1){
			holder.top.setText("取消\n置顶");
		}
		else{
			holder.top.setText("置顶");
		}

		if (app.getEsqUid() == session.getOtherUid()) {
			holder.header.setImageResource(R.drawable.img_esq);
			holder.header.setClickable(false);
		} else if (session.getHeadUrl() != null && (session.getHeadUrl().indexOf("http://") >= 0
				|| session.getHeadUrl().indexOf("https://") >= 0)) {
			ImageLoader.getInstance().displayImage(session.getHeadUrl(),
					holder.header, app.getFadeoptions(),
					null);
		}
		else{
			holder.header.setImageResource(R.color.lightestgray);
		}

		// A non-zero count shows the badge; zero leaves it hidden from the reset above.
		if (session.getStateNum() != 0) {
			holder.point.setVisibility(View.VISIBLE);
			holder.point.setText(String.valueOf(session.getStateNum()));
		}

		holder.name.setText(session.getNickName());

		if (app.getEsqUid() == session.getOtherUid()) {
			holder.content.setText("爱时间客服为您服务");
		} else {
			if(TextUtils.isEmpty(session.getChatBody())){
				holder.content.setText("");
			}
			else{
				try {

					JSONObject obj = new JSONObject(session.getChatBody());
					// Bodies whose Plat is 1 return here, with time hidden and the content text
					// cleared.
					if (obj.optInt("Plat") == 1) {
						holder.content.setText("");
						return convertView;
					}

					MessageBody body = MessageBodyParser.parseBody(obj, context);
					// The time label is shown only after the body parses, so a body that fails to
					// parse keeps the time hidden.
					Calendar c = DateUtils.getCalendaFromDate(session.getSendTime());
	
					holder.time.setVisibility(View.VISIBLE);
					String time = formatTime(c);
					holder.time.setText(time);
	
					// Types 1, 13, 14, 15 and 18 show the body text, and the other listed types
					// show a bracketed placeholder. Types not listed set no content text here.
					switch (body.getInfoType()) {
					case 1:
					case 13:
					case 14:
					case 15:
					case 18:
						holder.content.setText(body.getText());
						break;
					case 2:
						holder.content.setText("[图片]");
						break;
					case 3:
						holder.content.setText("[语音]");
						break;
					case 5:
						holder.content.setText("[表情]");
						break;
					case 6:
						holder.content.setText("[位置]");
						break;
					case 7:
						holder.content.setText("[活动]");
						break;
					case 9:
						holder.content.setText("[礼物]");
						break;
					case 17:
						holder.content.setText("[PK消息]");
						break;
					}
				} catch (Exception e) {
					
					// Any failure in parsing or formatting is logged with the position and both
					// uids, and the content text is cleared.
					DebugLog.e("index = " + position + " , chat = " + session.getNickName());
					DebugLog.e("EsqUid() = " + app.getEsqUid() + " , OtherUid = " + session.getOtherUid());
					e.printStackTrace();
					holder.content.setText("");
				}
			}
		}

		return convertView;
	}

	/**
	 * Replaces the list reference, not its contents, then asks the list view to rebind every
	 * visible row.
	 */
	public void update(List<ChatSession> sessions) {
		this.sessions = sessions;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views. del and top are the row's delete and pin buttons.
	 */
	public class ChatListViewHolder {
		public ImageView header;
		public TextView point, name, time, content, del, top;
		public ImageView topFlag;
	}

	/**
	 * Builds the label from the year check and the local day difference. An earlier year prints
	 * year, month, day and time. Otherwise a day difference of 0 prints only the time, 1 prints
	 * yesterday plus the time, and any other value prints month, day and time. The hour is
	 * unpadded and the minute padded, so 9:05; Calendar.MONTH is zero-based, so index 2 prints as
	 * 03.
	 */
	private String formatTime(Calendar time) {
		String tstr = "";
		Calendar timeCur = Calendar.getInstance();

		// Only a send year earlier than the current year takes this branch; a later year falls
		// through to the day-difference switch.
		if (timeCur.get(Calendar.YEAR) - time.get(Calendar.YEAR) > 0) {
			tstr = tstr + time.get(Calendar.YEAR) + "年"
					+ String.format("%02d", time.get(Calendar.MONTH) + 1)
					+ "月" + String.format("%02d", time.get(Calendar.DAY_OF_MONTH)) + "日 ";
			tstr = tstr + "" + time.get(Calendar.HOUR_OF_DAY) + ":"
					+ String.format("%02d", time.get(Calendar.MINUTE));
		} else {
			// number of days between now and the given time
			switch ((int) (DateUtils.getLocalDay(timeCur) - DateUtils.getLocalDay(time))) {
			case 0:
				tstr = tstr + " "
						+ time.get(Calendar.HOUR_OF_DAY)
						+ ":"
						+ String.format("%02d", time.get(Calendar.MINUTE));
				break;
			case 1:
				tstr = tstr
						+ "昨天  "
						+ time.get(Calendar.HOUR_OF_DAY)
						+ ":"
						+ String.format("%02d",
								time.get(Calendar.MINUTE));
				break;
			default:
				tstr = tstr
						+ String.format("%02d", time.get(Calendar.MONTH) + 1)
						+ "月" + String.format("%02d", time.get(Calendar.DAY_OF_MONTH)) + "日 ";
				tstr = tstr + "" + " " + time.get(Calendar.HOUR_OF_DAY) + ":"
						+ String.format("%02d", time.get(Calendar.MINUTE));
				break;
			}
		}
		return tstr;
	}
}
