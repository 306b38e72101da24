/*
 * Supplies a chat conversation's ChatSession rows to an Android list view, inflating one combined
 * item_chat layout per row and showing only the widgets that suit that message. getView first
 * hides every optional widget, then uses getType() to pick a side: type 2 goes on the "to" side
 * with the application's head image, and any other type goes on the "from" side with the partner's
 * head. It adds a time header through formatTime, parses the JSON chat body, and switches on its
 * info type to fill in text, faces, images, locations, voice, PK and service cards. PK buttons get
 * ChatClickListener instances that run GiveUpTask or open GameVSActivity, and update() swaps the
 * backing list and refreshes.
 */
package com.milanix.itime.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.asyn.game.GiveUpTask;
import com.milanix.itime.asyn.task2.VoiceDownloadTask;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.parse.MessageBodyParser;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.GifMovieView;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter {
	/**
	 * Used for inflation, resources and casts. The voice branch casts it to Activity, and the
	 * accept button casts it to ChatActivity, so it must be at least an Activity.
	 */
	Context context;
	/**
	 * Supplies the other user's uid and head URL for every "from" row. The same object is used for
	 * all rows, whatever the row's own data.
	 */
	ChatSession partner;
	/**
	 * After construction this holds the caller's own list reference, not a copy, so changes made
	 * to that list appear here once notifyDataSetChanged runs.
	 */
	private List<ChatSession> messages = new ArrayList<ChatSession>();
	private LayoutInflater inflater;
	/**
	 * The application object, cast to BaseApplication, that provides the own head image, user id,
	 * token and the shared fade display options for ImageLoader.
	 */
	private BaseApplication app;

	public ChatAdapter(Context ct, List<ChatSession> mes, ChatSession other) {
		context = ct;
		partner = other;
		messages = mes;
		inflater = LayoutInflater.from(context);
		// The cast assumes the application class is BaseApplication; any other type throws
		// ClassCastException at construction.
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when messages are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		ChatSession map = messages.get(position);
		// A new row is inflated only when the list has no recycled view. All widget lookups are
		// cached in a ViewHolder stored as the view's tag, so a reused row skips findViewById.
		if (view == null) {
			// Inflating with a null parent means the root layout params from item_chat are not
			// applied against the list.
			view = inflater.inflate(R.layout.item_chat, null);
			holder = new ViewHolder();
			holder.fromLay = (RelativeLayout) view
					.findViewById(R.id.item_chat_fromlay);
			holder.toLay = (RelativeLayout) view
					.findViewById(R.id.item_chat_tolay);
			holder.fromContentLay = (LinearLayout) view
					.findViewById(R.id.item_chat_from);
			holder.toContentLay = (LinearLayout) view
					.findViewById(R.id.item_chat_to);
			holder.from = view.findViewById(R.id.item_chat_fromview);
			holder.to = view.findViewById(R.id.item_chat_toview);
			holder.fromHeader = (CircleImageView) view
					.findViewById(R.id.item_chat_fromheader);
			holder.toHeader = (CircleImageView) view
					.findViewById(R.id.item_chat_toheader);
			holder.fromGif = (GifMovieView) view
					.findViewById(R.id.item_chat_fromgif);
			holder.toGif = (GifMovieView) view
					.findViewById(R.id.item_chat_togif);
			holder.fromFace = (GifMovieView) view
					.findViewById(R.id.item_chat_fromface);
			holder.toFace = (GifMovieView) view
					.findViewById(R.id.item_chat_toface);
			holder.toGiftImg = (ImageView) view
					.findViewById(R.id.item_chat_togifimg); // 打赏图片
			holder.fromContent = (TextView) view
					.findViewById(R.id.item_chat_fromcontent);
			holder.toContent = (TextView) view
					.findViewById(R.id.item_chat_tocontent);
			holder.fromSound = (ImageView) view
					.findViewById(R.id.item_chat_fromsound);
			holder.toSound = (ImageView) view
					.findViewById(R.id.item_chat_tosound);
			holder.tobar = (ProgressBar) view.findViewById(R.id.item_chat_tobar);
			holder.fromTimeSpan = (TextView) view
					.findViewById(R.id.item_chatfrom_timespan);
			holder.toTimeSpan = (TextView) view
					.findViewById(R.id.item_chatto_timespan);
			holder.fromPoint = (ImageView) view
					.findViewById(R.id.item_chatfrom_point);
			holder.fromImg = (ImageView) view
					.findViewById(R.id.item_chat_fromimg);
			holder.toImg = (ImageView) view.findViewById(R.id.item_chat_toimg);
			holder.fromAddressLay = (RelativeLayout) view
					.findViewById(R.id.item_chat_fromadresslay);
			holder.toAddressLay = (RelativeLayout) view
					.findViewById(R.id.item_chat_toadresslay);
			holder.fromAddressImg = (ImageView) view
					.findViewById(R.id.img_share_loc);
			holder.toAddressImg = (ImageView) view
					.findViewById(R.id.img_share_location);
			holder.fromAddress = (TextView) view
					.findViewById(R.id.item_chat_fromadress);
			holder.linklay = (RelativeLayout) view
					.findViewById(R.id.item_chat_fromlink);
			holder.linkTitle = (TextView) view.findViewById(R.id.txt_link_title);
			holder.linkImg = (ImageView) view.findViewById(R.id.img_link);
			holder.linkContent = (TextView) view
					.findViewById(R.id.txt_link_content);
			holder.toAddress = (TextView) view
					.findViewById(R.id.item_chat_toadress);
			holder.time = (TextView) view.findViewById(R.id.item_chat_time);
			holder.sendFail = (ImageView) view.findViewById(R.id.item_chat_tofaile);
			// 我的吹牛
			holder.brag = (LinearLayout) view.findViewById(R.id.item_chat_from_brag);
			holder.bragTime = (TextView) view.findViewById(R.id.item_chat_from_brag_time);
			holder.bragContent = (TextView) view.findViewById(R.id.item_chat_from_brag_content);
			// 服务助手
			holder.server = (LinearLayout) view.findViewById(R.id.item_chat_from_server);
			holder.line = (View) view.findViewById(R.id.item_chat_from_server_flag);
			holder.serverTitle = (TextView) view.findViewById(R.id.item_chat_from_server_title);
			holder.serverImg = (ImageView) view.findViewById(R.id.item_chat_from_server_go);
			holder.serverOver = (ImageView) view.findViewById(R.id.item_chat_from_server_over);
			holder.serverGoods = (ImageView) view.findViewById(R.id.item_chat_from_server_goods);
			holder.serverHeader = (CircleImageView) view.findViewById(R.id.item_chat_from_server_header);
			holder.serverBox = (ImageView) view.findViewById(R.id.item_chat_from_server_box);
			holder.serverBoxLay = (LinearLayout) view.findViewById(R.id.item_chat_from_server_boxa);
			holder.serverContent = (TextView) view.findViewById(R.id.item_chat_from_server_content);
			// 感谢吹牛
			holder.thanks = (RelativeLayout) view.findViewById(R.id.item_chat_from_thanks);
			holder.thankTitle = (TextView) view.findViewById(R.id.item_chat_from_thanks_title);
			holder.thankImg = (ImageView) view.findViewById(R.id.item_chat_from_thanks_box);
			holder.thankContent = (TextView) view.findViewById(R.id.item_chat_from_thanks_content);
			// PK操作
			holder.fromSendPk = (LinearLayout) view.findViewById(R.id.item_chat_from_opt);
			holder.optBtnLay = (LinearLayout) view.findViewById(R.id.item_chat_from_optbtnlay);
			holder.refuse = (Button) view.findViewById(R.id.item_chat_from_optrefuse);
			holder.accept = (Button) view.findViewById(R.id.item_chat_from_optaccept);
			holder.result = (TextView) view.findViewById(R.id.item_chat_from_optresult);
			holder.toSendPk = (LinearLayout) view.findViewById(R.id.item_chat_to_pk);
			holder.canclePk = (Button) view.findViewById(R.id.item_chat_to_pkcancle);
			// PK结果
			holder.resultLay = (RelativeLayout) view.findViewById(R.id.item_chat_result);
			holder.pkResult = (TextView) view.findViewById(R.id.item_chat_resulttxt);
			// The tag is what the else branch reads back; a convertView without this tag would
			// fail the ViewHolder cast.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Rows are recycled, so every optional widget is hidden before binding. Without this, a
		// reused view would still show the previous message's image, voice bar, card or failure
		// icon under the new message.
		holder.toImg.setVisibility(View.GONE);
		holder.fromImg.setVisibility(View.GONE);
		holder.toGiftImg.setVisibility(View.GONE);
		holder.toGif.setVisibility(View.GONE);
		holder.fromGif.setVisibility(View.GONE);
		holder.toFace.setVisibility(View.GONE);
		holder.fromFace.setVisibility(View.GONE);
		holder.toContent.setVisibility(View.GONE);
		holder.fromContent.setVisibility(View.GONE);
		holder.toLay.setVisibility(View.GONE);
		holder.fromLay.setVisibility(View.GONE);
		holder.to.setVisibility(View.GONE);
		holder.from.setVisibility(View.GONE);
		holder.fromSound.setVisibility(View.GONE);
		holder.toSound.setVisibility(View.GONE);
		holder.fromPoint.setVisibility(View.GONE);
		holder.toTimeSpan.setVisibility(View.GONE);
		holder.fromTimeSpan.setVisibility(View.GONE);
		holder.tobar.setVisibility(View.GONE);
		holder.sendFail.setVisibility(View.GONE);
		holder.fromAddressLay.setVisibility(View.GONE);
		holder.fromAddressImg.setVisibility(View.GONE);
		holder.fromAddress.setVisibility(View.GONE);
		holder.toAddressLay.setVisibility(View.GONE);
		holder.toAddress.setVisibility(View.GONE);
		holder.linklay.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
		// 隐藏我的吹牛、服务助手、感谢吹牛
		holder.brag.setVisibility(View.GONE);
		holder.server.setVisibility(View.GONE);
		holder.thanks.setVisibility(View.GONE);
		holder.fromSendPk.setVisibility(View.GONE);
		holder.toSendPk.setVisibility(View.GONE);
		// 隐藏PK结果
		holder.resultLay.setVisibility(View.GONE);
		// Rows after the first show a time header only when this message was sent more than 3
		// minutes after the previous one. The first row always gets a header.
		if (position != 0) {
			String time1 = messages.get(position - 1).getSendTime();
			String time2 = messages.get(position).getSendTime();
			// Both send-time strings are parsed into Calendars by DateUtils, so comparing them
			// relies on that parser producing comparable instants.
			Calendar c1 = DateUtils.getCalendaFromDate(time1);
			Calendar c2 = DateUtils.getCalendaFromDate(time2);
			//时间超过3分钟显示
			if (c2.getTimeInMillis() - c1.getTimeInMillis() > 3 * 60 * 1000) {
				holder.time.setVisibility(View.VISIBLE);
				// Alpha 100 out of 255 makes the header background about 39% opaque.
				holder.time.getBackground().setAlpha(100);
				String timetext = formatTime(c2);
				holder.time.setText(timetext);
			}

		} else {
			Calendar c = DateUtils
					.getCalendaFromDate(messages.get(position).getSendTime());
			holder.time.setVisibility(View.VISIBLE);
			holder.time.getBackground().setAlpha(100);
			String timetext = formatTime(c);

			holder.time.setText(timetext);
		}
		// Type 2 rows use the right-hand "to" layout and the application's own head image. All
		// other types fall to the else branch and use the partner's details.
		if (map.getType() == 2) {
			holder.toLay.setVisibility(View.VISIBLE);
			holder.toContentLay.setVisibility(View.VISIBLE);
			if (app.getHeadImage() != null
					&& (app.getHeadImage().indexOf("http://") >= 0 || app.getHeadImage().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(app.getHeadImage(),
						holder.toHeader, app.getFadeoptions(), null);
			} else {
				holder.toHeader.setImageResource(R.color.lightestgray);
			}
		} else {
			// The header is made clickable again on every bind, because the branch below may have
			// disabled it on a recycled view.
			holder.fromHeader.setClickable(true);
			holder.fromHeader
					.setOnClickListener(new PersonalHomeClickListener(this));
			holder.fromLay.setVisibility(View.VISIBLE);
			holder.fromContentLay.setVisibility(View.VISIBLE);
			// When the partner's uid equals the application's EsqUid, a fixed drawable is shown
			// and the header is made unclickable, overriding the listener set just above.
			if (app.getEsqUid() == partner.getOtherUid()) {
				holder.fromHeader.setImageResource(R.drawable.img_esq);
				holder.fromHeader.setClickable(false);
			} else if (partner.getHeadUrl() != null
					&& (partner.getHeadUrl().indexOf("http://") >= 0 || partner.getHeadUrl().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(partner.getHeadUrl(),
						holder.fromHeader, app.getFadeoptions(), null);
			} else {
				holder.fromHeader.setImageResource(R.color.lightestgray);
			}
		}
		try {

			// The chat body is JSON parsed by MessageBodyParser. On a JSONException, the stack
			// trace is printed and the row is returned with only the header, time and side layout
			// set.
			JSONObject obj = new JSONObject(map.getChatBody());
			MessageBody body;
			body = MessageBodyParser.parseBody(obj, context);
			//上传状态
			if (map.getType() == 2) {
				if (map.getUpState() == 2) {
					holder.tobar.setVisibility(View.VISIBLE);
				} else if (map.getUpState() == 0) {
					holder.sendFail.setVisibility(View.VISIBLE);
					holder.sendFail
							.setImageResource(R.drawable.btn_state_sendmsg_fail);
				} else if (map.getUpState() == 0) {
					holder.sendFail.setVisibility(View.VISIBLE);
					holder.sendFail.setImageResource(R.drawable.img_upfail);
				}
			}
			// Dispatches on the parsed info type. Each case switches back on only the widgets it
			// needs, and unknown types leave the row as an empty bubble on the chosen side.
			switch (body.getInfoType()) {
			case 1:
				if (map.getType() == 2) {
					holder.toContent.setVisibility(View.VISIBLE);
					holder.toContent.setText(body.getText());
				} else {
					holder.fromContent.setVisibility(View.VISIBLE);
					// For incoming text, the literal placeholders {$userid} and {$usertoken} are
					// replaced with the application's user id and token before display.
					holder.fromContent.setText(body.getText().replace(
							"{$userid}",
							app.getUserID()).replace(
									"{$usertoken}",
									app.getToken()));
				}
				break;
			// Face messages hide the bubble with INVISIBLE rather than GONE, so the bubble keeps
			// its layout space while the animated face is drawn.
			case 5: {
				if (map.getType() == 2) {
					holder.toContentLay.setVisibility(View.INVISIBLE);
					holder.toFace.setVisibility(View.VISIBLE);
					loadFace(holder.toFace, body.getId());
				} else if (map.getType() == 1) {
					holder.fromContentLay.setVisibility(View.INVISIBLE);
					holder.fromFace.setVisibility(View.VISIBLE);
					loadFace(holder.fromFace, body.getId());
				}
				break;
			}
			case 7:
				// Link cards are drawn only for type 1 rows. A type 2 link row shows nothing
				// beyond its bubble.
				if (map.getType() == 1) {
					holder.linklay.setVisibility(View.VISIBLE);
					holder.linkTitle.setText(body.getLinkTitle());
					holder.linkContent.setText(body.getLinkInfo());
					if (body.getLinkPic() != null
							&& (body.getLinkPic().indexOf("http://") >= 0 || body.getLinkPic().indexOf("https://") >= 0)) {
						ImageLoader.getInstance().displayImage(
								body.getLinkPic(), holder.linkImg,
								((BaseApplication) context.getApplicationContext())
										.getFadeoptions(), null);
					} else {
						holder.linkImg.setImageResource(R.color.lightestgray);
					}
				}
				break;
			//来自系统的消息
			case 13:
				if (map.getType() == 1) {
					// The method value picks the system-message style. 0 is plain text, 4 is a red
					// card with a goods image, 5 is a card with a header image, 6 is blue HTML
					// text with a call-to-action line, and any other value is HTML text with an
					// appended "view" line.
					if (body.getMethod() == 0) {
						holder.fromContent.setVisibility(View.VISIBLE);
						holder.fromContent.setText(body.getText());
					} else if(body.getMethod() == 4) {
						holder.fromContentLay.setVisibility(View.GONE);
						holder.server.setVisibility(View.VISIBLE);
						holder.serverGoods.setVisibility(View.VISIBLE);
						holder.serverBoxLay.setVisibility(View.INVISIBLE);
						holder.serverHeader.setVisibility(View.INVISIBLE);
						holder.serverOver.setVisibility(View.GONE);
						holder.serverImg.setVisibility(View.VISIBLE);
						holder.line.setBackgroundResource(R.color.red);
						holder.serverTitle.setTextColor(context.getResources().getColor(R.color.red));
						holder.serverTitle.setText("热门推荐");
						holder.serverContent.setText(body.getText());
						ImageLoader.getInstance().displayImage(body.getPath(),
								holder.serverGoods, ((
										BaseApplication) context
								.getApplicationContext()).getFadeoptions(), null);
					} else if(body.getMethod() == 5) {	//新朋友贴内容
						holder.fromContentLay.setVisibility(View.GONE);
						holder.server.setVisibility(View.VISIBLE);
						holder.serverHeader.setVisibility(View.VISIBLE);
						holder.serverGoods.setVisibility(View.INVISIBLE);
						holder.serverBoxLay.setVisibility(View.INVISIBLE);
						holder.serverOver.setVisibility(View.GONE);
						holder.serverImg.setVisibility(View.VISIBLE);
						holder.line.setBackgroundResource(R.color.control_header_bg);
						holder.serverTitle.setTextColor(context.getResources().getColor(R.color.control_header_bg));
						holder.serverTitle.setText("又有新朋友来入伙啦");
						holder.serverContent.setText(body.getText());
						ImageLoader.getInstance().displayImage(body.getPath(),
								holder.serverHeader, ((BaseApplication) context
										.getApplicationContext()).getFadeoptions(), null);
					} else if(body.getMethod() == 6) {
						holder.fromContent.setVisibility(View.VISIBLE);
						// Html.fromHtml renders the font and big tags, so body text containing
						// markup is interpreted rather than shown literally.
						holder.fromContent.setText(Html.fromHtml("<font color='#4297ff'>"
								+ "<big>" + body.getText() + "</big>"
								+ "</font>"
								+ "<br/><font color='#b1cfff'>点击去领盒子咯>></font>"));
					} else {
						holder.fromContent.setVisibility(View.VISIBLE);
						holder.fromContent.setText(Html.fromHtml(body.getText()
								+ "<br/><font color='#4297ff' size=18>点击查看>></font>"));
					}
				} else if (map.getType() == 2) {
					holder.toContent.setVisibility(View.VISIBLE);
					holder.toContent.setText(body.getText());
				}
				break;
			case 14:
				if (map.getType() == 1) {
					holder.fromContent.setVisibility(View.VISIBLE);
					holder.fromContent.setText(body.getText());
				}
				break;
			//图片处理
			case 2:
				// An outgoing image row is shown if it has a thumbnail or is still uploading (2)
				// or failed (0). In those two states the image comes from the local file, since
				// the remote thumbnail may not exist yet.
				if (map.getType() == 2
						&& (!TextUtils.isEmpty(body.getThubmail())
								|| map.getUpState() == 2 || map.getUpState() == 0)) {
					holder.toImg.setVisibility(View.VISIBLE);
					if (map.getUpState() == 2) {
						holder.tobar.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								"file://" + map.getLocalPath(), holder.toImg,
								((BaseApplication) context
										.getApplicationContext())
										.getFadeoptions(), null);
					} else if (map.getUpState() == 0) {
						ImageLoader.getInstance().displayImage(
								"file://" + map.getLocalPath(), holder.toImg,
								((BaseApplication) context
										.getApplicationContext())
										.getFadeoptions(), null);
						holder.sendFail.setVisibility(View.VISIBLE);
					} else {
						holder.tobar.setVisibility(View.GONE);
						// For a finished upload, the local file is preferred, then an http(s)
						// thumbnail, and otherwise a gray placeholder.
						if (!TextUtils.isEmpty(map.getLocalPath())) {
							ImageLoader.getInstance().displayImage(
									"file://" + map.getLocalPath(),
									holder.toImg,
									((BaseApplication) context
											.getApplicationContext())
											.getFadeoptions(), null);
						} else if (body.getThubmail() != null
								&& (body.getThubmail().indexOf("http://") >= 0 || body.getThubmail().indexOf("https://") >= 0)) {
							ImageLoader.getInstance().displayImage(
									body.getThubmail(),
									holder.toImg,
									((BaseApplication) context
											.getApplicationContext())
											.getFadeoptions(), null);
						} else {
							holder.toImg
							.setImageResource(R.color.lightestgray);
						}
					}

				} else if (map.getType() == 1
						&& !TextUtils.isEmpty(body.getThubmail())) {
					holder.fromImg.setVisibility(View.VISIBLE);
					if (body.getThubmail() != null
							&& (body.getThubmail().indexOf("http://") >= 0 || body.getThubmail().indexOf("https://") >= 0)) {
						ImageLoader.getInstance().displayImage(
								body.getThubmail(),
								holder.fromImg,
								((BaseApplication) context
										.getApplicationContext())
										.getFadeoptions(), null);
					} else {
						holder.fromImg
						.setImageResource(R.color.lightestgray);
					}
				}
				break;
			case 6:
				if (map.getType() == 2) {
					holder.toAddressLay.setVisibility(View.VISIBLE);
					holder.toAddress.setVisibility(View.VISIBLE);
					// As with the time header, alpha 100 dims the address label background to
					// about 39% opacity.
					holder.toAddress.getBackground().setAlpha(100);
					holder.toAddress.setText(body.getGeolocations());
					holder.toAddressImg.setImageResource(R.drawable.img_chat_map);
				} else if (map.getType() == 1) {
					holder.fromAddressLay.setVisibility(View.VISIBLE);
					holder.fromAddressImg.setImageResource(R.drawable.img_chat_map);
					holder.fromAddressImg.setVisibility(View.VISIBLE);
					holder.fromAddress.setVisibility(View.VISIBLE);
					holder.fromAddress.getBackground().setAlpha(100);
					holder.fromAddress.setText(body.getGeolocations());
				}
				break;
			case 3:
				// An outgoing voice row appears under the same rule as images: a remote URL
				// exists, or the upload is in progress or failed.
				if (map.getType() == 2
						&& (!TextUtils.isEmpty(body.getVoiceUrl())
								|| map.getUpState() == 2 || map.getUpState() == 0)) {
					holder.toTimeSpan.setVisibility(View.VISIBLE);
					holder.to.setVisibility(View.VISIBLE);
					holder.toSound.setVisibility(View.VISIBLE);
					holder.toSound.setPadding(10, 3, 10, 3);
					holder.toSound.setImageResource(R.drawable.img_chat_recod_right);
					if (map.getUpState() == 2) {
						holder.tobar.setVisibility(View.VISIBLE);
					} else if (map.getUpState() == 0) {
						holder.sendFail.setVisibility(View.VISIBLE);
					} else {
						holder.tobar.setVisibility(View.GONE);
					}

					// The screen width comes from the Activity's default display, which is why
					// context must be an Activity here.
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
					ViewGroup.LayoutParams lp = holder.to.getLayoutParams();
					// The bubble's base width is a third of what remains after subtracting 100dp
					// and twice the server_select_height dimension. Each second of voice adds 2/40
					// of that base. With 1080 px width, 300 px for 100dp and 60 px for the
					// dimension: base = (1080-300-120)/3 = 220. A 10-second clip gives 220 +
					// 220*2*10/40 = 330; a 40-second clip gives 660.
					int lpWidth = dm.widthPixels
							- DensityUtil.dip2px(context, 100.0F)
							- (int) context.getResources().getDimension(
									R.dimen.server_select_height) * 2;
					lpWidth = lpWidth / 3;
					// The arithmetic is integer, and lpWidth*2*duration is computed before
					// dividing by 40, so truncation happens only once at the end.
					lp.width = lpWidth + lpWidth * 2 * body.getVoiceDuration() / 40;
					holder.to.setLayoutParams(lp);
					holder.toTimeSpan.setText(body.getVoiceDuration() + "''");
				} else if (map.getType() == 1 && !TextUtils.isEmpty(body.getVoicePath())) {
					holder.fromSound.setVisibility(View.VISIBLE);
					holder.fromTimeSpan.setVisibility(View.VISIBLE);
					holder.from.setVisibility(View.VISIBLE);
					holder.fromSound.setPadding(10, 3, 10, 3);
					holder.fromSound.setImageResource(R.drawable.img_chat_recod_left);
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) context).getWindowManager()
							.getDefaultDisplay().getMetrics(dm);
					ViewGroup.LayoutParams lp = holder.from
							.getLayoutParams();
					int lpWidth = dm.widthPixels
							- DensityUtil.dip2px(context, 100.0F)
							- (int) context.getResources().getDimension(
									R.dimen.server_select_height) * 2;
					lpWidth = lpWidth / 3;
					lp.width = lpWidth + lpWidth * 2
							* body.getVoiceDuration() / 40;
					holder.from.setLayoutParams(lp);
					// A voice state of 0 shows the unread dot next to the incoming clip.
					if (body.getVoiceState() == 0) {
						holder.fromPoint.setVisibility(View.VISIBLE);
					}
					holder.fromTimeSpan.setText(body.getVoiceDuration()
							+ "''");
				}
				// This block runs for every voice row on either side. Locking on the adapter
				// serializes the check-then-put on StoragePaths.downAsyn, so concurrent binds
				// cannot both start a download for the same URL.
				synchronized (this) {
					/*
					 * 接收到消息，下载到本地
					 */
					String localPath = StoragePaths.getRecordPath()
							+ body.getVoiceUrl().substring(
									body.getVoiceUrl().lastIndexOf("/") + 1,
									body.getVoiceUrl().length());
					File file = new File(localPath);
					//如果没有下载 且 不在下载列表中，下载
					if (TextUtils.isEmpty(body.getVoicePath())
							&& !TextUtils.isEmpty(body.getVoiceUrl())
							&&!file.exists()
							&& !StoragePaths.downAsyn.containsKey(body
									.getVoiceUrl())) {
						StoragePaths.downAsyn.put(body.getVoiceUrl(), 1);
						new VoiceDownloadTask(context, position)
								.execute(body.getVoiceUrl());
					}
				}
				break;
			case 17:
				// For incoming PK messages, method 1 is the challenge card. Methods 2 to 6 hide
				// the whole "from" row and show only the centred result bar with a fixed sentence.
				if (map.getType() == 1) {
					holder.fromContentLay.setVisibility(View.GONE);
					switch (body.getMethod()) {
					case 1:		//PK GAME
						holder.fromSendPk.setVisibility(View.VISIBLE);
						// Both the button row and the result label are hidden first, so exactly
						// one of them reappears according to pkState. Only state 1 shows the
						// refuse and accept buttons.
						holder.optBtnLay.setVisibility(View.GONE);
						holder.result.setVisibility(View.GONE);
						switch (map.getPkState()) {
						case 1: 		//进行ing 操作
							holder.optBtnLay.setVisibility(View.VISIBLE);
							break;
						case 2:		//放弃
							holder.result.setVisibility(View.VISIBLE);
							holder.result.setText("已放弃");
							break;
						case 3:		//拒绝
							holder.result.setVisibility(View.VISIBLE);
							holder.result.setText("已拒绝");
							break;
						case 4:		//胜负平
						case 5:
						case 6:
							holder.result.setVisibility(View.VISIBLE);
							holder.result.setText("已完成");
							break;
						default:
							holder.result.setVisibility(View.VISIBLE);
							// Unlisted PK states show a default label followed by the raw state
							// number.
							holder.result.setText("默认"+map.getPkState());
							break;
						}
						break;
					case 2:		//放弃
						holder.fromLay.setVisibility(View.GONE);
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("对方放弃了这次Pk");
						break;
					case 3:		//拒绝
						holder.fromLay.setVisibility(View.GONE);
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("对方拒绝了这次Pk");
						break;
					case 4:		//胜利
						holder.fromLay.setVisibility(View.GONE);
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("这次Pk你输给了对方");
						break;
					case 5:		//失败
						holder.fromLay.setVisibility(View.GONE);
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("这次Pk战胜了对方");
						break;
					case 6:		//平
						holder.fromLay.setVisibility(View.GONE);
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("你们打成了平局");
						break;
					}
				} else if (map.getType() == 2) {
					// Outgoing PK rows start with the row hidden and the cancel button
					// unclickable. Method 1 restores the row, and only pkState 1 makes the cancel
					// button clickable.
					holder.toLay.setVisibility(View.GONE);
					holder.toContentLay.setVisibility(View.GONE);
					holder.canclePk.setClickable(false);
					switch (body.getMethod()) {
					case 1:
						holder.toLay.setVisibility(View.VISIBLE);
						holder.toSendPk.setVisibility(View.VISIBLE);
						switch (map.getPkState()) {
						case 1: 		//进行ing
							holder.canclePk.setText("鸣金收兵");
							holder.canclePk.setClickable(true);
							break;
						case 2:		//放弃
							holder.canclePk.setVisibility(View.VISIBLE);
							holder.canclePk.setText("已放弃");
							break;
						case 3:		//拒绝
							holder.canclePk.setVisibility(View.VISIBLE);
							holder.canclePk.setText("已拒绝");
							break;
						case 4:		//胜负平
						case 5:
						case 6:
							holder.canclePk.setVisibility(View.VISIBLE);
							holder.canclePk.setText("已完成");
							break;
						}
						break;
					case 2:		//放弃
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("你放弃了这次Pk");
						break;
					case 3:		//拒绝
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("你拒绝了这次Pk");
						break;
					case 4:		//胜利
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("这次Pk你战胜了对方");
						break;
					case 5:		//失败
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("这次Pk你输给了对方");
						break;
					case 6:		//平局
						holder.resultLay.setVisibility(View.VISIBLE);
						holder.pkResult.setText("你们打成了平局");
						break;
					}
				}
				break;
			case 18:
				// The reward card reuses the brag layout with a fixed heading line above the body
				// text.
				if (map.getType() == 1) {
					holder.fromContentLay.setVisibility(View.GONE);		//隐藏消息框
					holder.brag.setVisibility(View.VISIBLE);
					holder.bragTime.setText("有钱就是任性,这是打赏你的");
					holder.bragContent.setText(body.getText());
				}
				break;
			case 15:		//服务助手
				// Service-assistant messages hide the normal bubble and choose a card by method. 1
				// is a brag result whose note is shown as minutes, 2 and 4 are thank-you cards
				// with an image, 3 is a box-progress card, and 5 is a red box-claimed card where
				// the "over" icon replaces the arrow.
				if (map.getType() == 1) {
					holder.fromContentLay.setVisibility(View.GONE);		//隐藏消息框
					switch(body.getMethod()) {
					case 1:		//我的吹牛结果
						holder.brag.setVisibility(View.VISIBLE);
						holder.bragTime.setText(body.getText());
						holder.bragContent.setText("帮你吹牛" + body.getNote() + "分钟,查看详情");
						break;
					case 2:		//对我吹牛的回复
						holder.thanks.setVisibility(View.VISIBLE);
						holder.thankTitle.setText("回复的吹牛");
						holder.thankContent.setText(body.getText());
						ImageLoader.getInstance().displayImage(body.getPath(),
								holder.thankImg, ((BaseApplication) context
										.getApplicationContext()).getFadeoptions(), null);
						break;
					case 3:		//关注的宝箱有新进度
						holder.server.setVisibility(View.VISIBLE);
						holder.serverBoxLay.setVisibility(View.VISIBLE);
						holder.serverHeader.setVisibility(View.INVISIBLE);
						holder.serverGoods.setVisibility(View.INVISIBLE);
						holder.serverOver.setVisibility(View.GONE);
						holder.serverImg.setVisibility(View.VISIBLE);
						holder.line.setBackgroundResource(R.color.control_header_bg);
						holder.serverTitle.setTextColor(context.getResources().getColor(R.color.control_header_bg));
						holder.serverTitle.setText("收藏的盒子有新进度了");
						holder.serverContent.setText(body.getText());
						ImageLoader.getInstance().displayImage(body.getPath(),
								holder.serverBox, ((BaseApplication) context
										.getApplicationContext()).getFadeoptions(), null);
						break;
					case 4:		//感谢回复
						holder.thanks.setVisibility(View.VISIBLE);
						holder.thankTitle.setText("我来感谢你帮忙吹牛了");
						holder.thankContent.setText(body.getText());
						ImageLoader.getInstance().displayImage(body.getPath(),
								holder.thankImg, ((BaseApplication) context
										.getApplicationContext()).getFadeoptions(), null);
						break;
					case 5:		//领取宝箱成功
						holder.server.setVisibility(View.VISIBLE);
						holder.serverBoxLay.setVisibility(View.VISIBLE);
						holder.serverHeader.setVisibility(View.INVISIBLE);
						holder.serverGoods.setVisibility(View.INVISIBLE);
						holder.serverOver.setVisibility(View.VISIBLE);
						holder.serverImg.setVisibility(View.GONE);
						holder.line.setBackgroundResource(R.color.red);
						holder.serverTitle.setTextColor(context.getResources().getColor(R.color.red));
						holder.serverTitle.setText("领盒子咯");
						holder.serverContent.setText(body.getText());
						ImageLoader.getInstance().displayImage(body.getPath(),
								holder.serverBox, ((BaseApplication) context
										.getApplicationContext()).getFadeoptions(), null);
						break;
					}
				}
				break;
			default:
				break;
			}
			// The failure icon is made unclickable on every bind, and it only gets a resend
			// listener when upState is 0. A recycled view therefore cannot resend a message that
			// is not in the failed state.
			holder.sendFail.setClickable(false);
			if (map.getUpState() == 0) {
				holder.sendFail.setClickable(true);
				holder.sendFail.setOnClickListener(new ResendClickListener(
						this, position, body, map));
			}
			
			//同意或者拒绝对方的PK
			holder.refuse.setOnClickListener(new ChatClickListener(position, body));
			holder.accept.setOnClickListener(new ChatClickListener(position, body));
			
			//取消或者放弃自己发送的PK
			holder.canclePk.setOnClickListener(new ChatClickListener(position, body));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}

	//加载表情
	private void loadFace(GifMovieView view, int id) {
		try {
			view.setMovieInstrem(context.getResources().getAssets()
					.open("face_" + (id - 1) + ".gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//格式化时间
	private String formatTime(Calendar c2) {
		String timetext = "";
		Calendar current = Calendar.getInstance();
		// The year check runs first, so a message from the last day of the previous year still
		// gets the full dated form rather than "yesterday".
		int year = current.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
		if (year > 0) {
			timetext = c2.get(Calendar.YEAR) + "年"
					+ String.format("%02d", c2.get(Calendar.MONTH) + 1)
					+ "月"
					+ String.format("%02d", c2.get(Calendar.DAY_OF_MONTH))
					+ "日 " + "" + c2.get(Calendar.HOUR_OF_DAY) + ":"
					+ String.format("%02d", c2.get(Calendar.MINUTE));
		} else {
			// 距今的天数，昨天为1
			long span = DateUtils.getLocalDay(current) - DateUtils.getLocalDay(c2);

			// The long day difference is cast to int before switching. Negative values, such as a
			// future timestamp, fall through to the month-day form.
			switch ((int) span) {
			case 0:
				timetext = "" + "" + " " + c2.get(Calendar.HOUR_OF_DAY) + ":"
						+ String.format("%02d", c2.get(Calendar.MINUTE));
				break;
			case 1:
				timetext = "昨天" + "  " + c2.get(Calendar.HOUR_OF_DAY) + ":"
						+ String.format("%02d", c2.get(Calendar.MINUTE));
				break;

			default:
				timetext = String.format("%02d", c2.get(Calendar.MONTH) + 1)
						+ "月"
						+ String.format("%02d", c2.get(Calendar.DAY_OF_MONTH))
						+ "日 " + "" + " " + c2.get(Calendar.HOUR_OF_DAY) + ":"
						+ String.format("%02d", c2.get(Calendar.MINUTE));
				break;
			}

		}
		return timetext;
	}

	/**
	 * Each instance is bound to one row's position and parsed body, and one class serves all three
	 * PK buttons by switching on the clicked view's id.
	 */
	class ChatClickListener implements View.OnClickListener {
		private MessageBody message;
		private int position;
		public ChatClickListener(int pos, MessageBody body) {
			position = pos;
			message = body;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.item_chat_from_optrefuse:
				// Refusing runs GiveUpTask with mode 2 and a comma-separated argument made of
				// 9004, the message id and 2. The row index is passed so the task can locate the
				// row.
				GiveUpTask helper = new GiveUpTask(context, 2);
				helper.setInedex(position);		//设置下标
				helper.execute("9004," + message.getId() + ",2");
				break;
			case R.id.item_chat_from_optaccept:
				// Accepting requires context to be a ChatActivity. The opponent's uid, jid, head,
				// name and sex come from its current chat user, and the score, result and PK id
				// come from this message.
				ChatSession session = ((ChatActivity) context).getChatUser();
				PkGameResult pkGame = new PkGameResult();
				pkGame.setOtherUid(session.getOtherUid());
				pkGame.setOtherJid(session.getOtherJid());
				pkGame.setOtherHeader(session.getHeadUrl());
				pkGame.setOtherName(session.getNickName());
				pkGame.setOtherSex(session.getSex());
				pkGame.setOtherScore(message.getScore());
				pkGame.setOtherResult(message.getOtherresult());
				pkGame.setPKId(message.getId());
				Intent intent = new Intent(context, GameVSActivity.class);
				intent.putExtra("pkGame", pkGame);
				((Activity)context).startActivityForResult(intent, 111);
				((ChatActivity) context).setToActivity();
				break;
			case R.id.item_chat_to_pkcancle:
				// Cancelling runs only while the current list entry's pkState is 1. It reads the
				// live list at this position, so a state change after binding blocks the request.
				if (messages.get(position).getPkState() == 1) {
					GiveUpTask helper2 = new GiveUpTask(context, 1);
					helper2.setInedex(position);		//设置下标
					helper2.execute("9004," + message.getId() + ",1");
				}
				break;
			}
		}
	}

	/**
	 * Caches every widget of item_chat for one row. Fields come in from/to pairs matching the two
	 * sides that getView chooses between.
	 */
	public class ViewHolder {
		public RelativeLayout fromLay;
		public RelativeLayout toLay;
		public LinearLayout fromContentLay;
		public LinearLayout toContentLay;
		/**
		 * The voice bubble containers, whose width getView sets from the clip duration.
		 */
		public View from, to;
		public View line;
		public CircleImageView fromHeader;
		public CircleImageView toHeader;
		public GifMovieView fromFace;
		public GifMovieView toFace;
		public ImageView toGiftImg;			//打赏图片显示
		public GifMovieView fromGif;
		public GifMovieView toGif;
		public TextView fromContent;
		public TextView toContent;
		public ImageView fromSound;
		public TextView toTimeSpan;
		public TextView fromTimeSpan;
		public ImageView toSound;
		/**
		 * Progress indicator for an outgoing message whose upload state is 2.
		 */
		public ProgressBar tobar;
		public ImageView fromPoint;
		public ImageView fromImg;
		public ImageView toImg;
		public RelativeLayout fromAddressLay;
		public RelativeLayout toAddressLay;
		public ImageView fromAddressImg;
		public ImageView toAddressImg;
		public TextView fromAddress;
		public RelativeLayout linklay;
		public TextView linkTitle;
		private ImageView linkImg;
		public TextView linkContent;
		public TextView toAddress;
		/**
		 * Shown for upload state 0 and clickable only in that state, when it carries the resend
		 * listener.
		 */
		public ImageView sendFail;
		public TextView time;
		// 我的吹牛
		public LinearLayout brag;
		public TextView bragTime;
		public TextView bragContent;
		// 服务助手
		public LinearLayout server;
		public TextView serverTitle;
		public ImageView serverImg;
		public ImageView serverOver;
		public ImageView serverGoods;
		public CircleImageView serverHeader;
		public ImageView serverBox;
		public LinearLayout serverBoxLay;
		public TextView serverContent;
		// 感谢吹牛
		public RelativeLayout thanks;
		public TextView thankTitle;
		public ImageView thankImg;
		public TextView thankContent;
		// PK显示
		public LinearLayout fromSendPk;
		public LinearLayout optBtnLay;
		public Button refuse;
		public Button accept;
		public TextView result;
		public LinearLayout toSendPk;
		public Button canclePk;
		// pk结果
		public RelativeLayout resultLay;
		public TextView pkResult;
	}

	/**
	 * Replaces the backing list with the given reference, without copying it, and triggers a
	 * redraw of all visible rows through getView.
	 */
	public void update(List<ChatSession> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}
}
