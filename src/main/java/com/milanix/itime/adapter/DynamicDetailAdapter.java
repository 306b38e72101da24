/*
 * Builds the rows of a post's detail list. Row 0 shows the post itself once setDynamic has
 * supplied it: author, text or voice clip, hashtag link, picture grid and counts. Every other row
 * shows one BlowRecord comment with its nested reply list. Each row inflates one layout holding
 * both halves and toggles their visibility. Row views get small listener classes that read the
 * package-private context, dynamic and soundPlayer fields back from this adapter.
 * SoundPlayClickListener creates the shared VoicePlayer that stopPlay later halts.
 */
package com.milanix.itime.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter2.InteractAdapter;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.shop.BlowRecord;
import com.milanix.itime.view.MyListView;
import com.milanix.itime.view.ScrollViewGrid;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.VoicePlayer;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailAdapter extends BaseAdapter {

	/**
	 * getCount uses the full size of this list, so while dynamic is set the record at index 0 is
	 * fetched but its row shows the post instead.
	 */
	private List<BlowRecord> items = new ArrayList<BlowRecord>();
	Context context;
	private LayoutInflater inflater;
	/**
	 * The post shown in row 0; until setDynamic is called it is null, and row 0 then renders as an
	 * ordinary comment row.
	 */
	DynamicPost dynamic;
	BaseApplication app;
	private DisplayMetrics metrics;
	/**
	 * Created lazily by SoundPlayClickListener on the first playback and reused afterwards, so
	 * stopPlay can halt whatever it plays; null before that.
	 */
	VoicePlayer soundPlayer;

	/**
	 * The context is cast to Activity to read screen metrics, so it must be an Activity; the
	 * metrics read here size the picture grid.
	 */
	public DynamicDetailAdapter(Context context, List<BlowRecord> record) {
		this.items = record;
		this.context = context;
		this.app = (BaseApplication) context.getApplicationContext();

		inflater = LayoutInflater.from(context);
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlowRecord item = items.get(position);

		DetailViewHolder holder = null;
		// A fresh inflation looks up every child view once and stores them in the tag, and a
		// recycled view reuses that holder. Every property below must therefore be set on each
		// call, or values left over from another row remain.
		if (convertView == null) {
			holder = new DetailViewHolder();
			convertView = inflater.inflate(R.layout.item_dynamic_detail, null);
			holder.dynamicLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_dynamic);

			holder.header = (ImageView) convertView
					.findViewById(R.id.item_dynamic_header);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_dynamic_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.item_dynamic_address);
			holder.content = (RelativeLayout) convertView
					.findViewById(R.id.item_rl_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_dynamic_time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.item_content_txt);
			holder.recordLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_rl_record);
			holder.recordImage = (ImageView) convertView
					.findViewById(R.id.img_record);
			holder.recordProgress = (ProgressBar) convertView
					.findViewById(R.id.progress_record);
			holder.recordTimespan = (TextView) convertView
					.findViewById(R.id.item_rl_record_timespan);

			holder.pictureGrid = (ScrollViewGrid) convertView
					.findViewById(R.id.item_dynamic_grid);
			holder.zanNum = (TextView) convertView
					.findViewById(R.id.txt_zan_num2);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.txt_comment_num2);

			holder.commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_commment);
			holder.replyHeader = (ImageView) convertView
					.findViewById(R.id.item_detail_commment_header);
			holder.replyTime = (TextView) convertView
					.findViewById(R.id.item_detail_commment_time);
			holder.replyName = (TextView) convertView
					.findViewById(R.id.item_detail_commment_name);

			holder.replyContent = (TextView) convertView
					.findViewById(R.id.item_detail_commment_content);
			holder.replyList = (MyListView) convertView
					.findViewById(R.id.item_detail_comment_list);
			holder.replyButton = (TextView) convertView
					.findViewById(R.id.item_detail_commment_replay);

			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}

		// 第一个item为描述布局
		if (position == 0 && dynamic != null) {
			// Both halves live in one layout, so each branch hides the other half explicitly.
			holder.dynamicLayout.setVisibility(View.VISIBLE);
			holder.commentLayout.setVisibility(View.GONE);
			// Only values containing an http or https scheme are loaded remotely; anything else,
			// including null, falls back to the app icon.
			if (dynamic.getHeaderUrl() != null
					&& (dynamic.getHeaderUrl().indexOf("http://") >= 0 || dynamic.getHeaderUrl().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(dynamic.getHeaderUrl(),
						holder.header, app.getFadeoptions(), null);
			} else {
				holder.header.setImageResource(R.drawable.icon);
			}

			holder.header.setOnClickListener(new AuthorClickListener(this));

			holder.name.setText(dynamic.getUserName());
			if (!TextUtils.isEmpty(dynamic.getAddress())) {
				holder.address.setVisibility(View.VISIBLE);
				holder.address.setText(dynamic.getAddress());
			} else {
				holder.address.setVisibility(View.GONE);
			}

			holder.time.setText(dynamic.getTime());

			// An empty text body marks a voice post: the clip bar and its length label replace the
			// text view.
			if (TextUtils.isEmpty(dynamic.getContent())) {
				holder.recordLayout.setVisibility(View.VISIBLE);
				holder.recordTimespan.setVisibility(View.VISIBLE);
				holder.recordTimespan.setText(new StringBuilder().append(
						dynamic.getSoundLength()).append("″").toString());
				holder.contentText.setVisibility(View.GONE);

				// 设置录音布局长度
				DisplayMetrics metrics2 = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(metrics2);
				// The base width is a third of (screen width - 50dp), and the bar grows by twice
				// that base per 40 units of length. For example, 1080px at density 3 gives
				// (1080-150)/3 = 310, and a length of 20 gives 310 + 310*2*20/40 = 620. The
				// product is formed before the integer division.
				int width = (metrics2.widthPixels - DensityUtil.dip2px(context,
						50)) / 3;
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.recordLayout
						.getLayoutParams();
				param.width = width + width * 2 * dynamic.getSoundLength() / 40;
				holder.recordLayout.setLayoutParams(param);

				// The play listener receives this row's own image and progress bar, so playback
				// and download feedback appear in the tapped row.
				final ProgressBar progressBar = holder.recordProgress;
				final ImageView header = holder.recordImage;
				holder.recordLayout
						.setOnClickListener(new SoundPlayClickListener(this, header,
								progressBar));

			} else {
				holder.recordLayout.setVisibility(View.GONE);
				holder.recordTimespan.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);

				holder.contentText.setText(dynamic.getContent());
				holder.contentText
						.setOnLongClickListener(new DetailContentLongClickListener(this));

				// 设置topic效果
				if (dynamic.getContent().contains("#")) {
					// Only the first pair of '#' is linked. pos2 is the next '#' after pos1 and is
					// -1 when there is none, so a lone '#' leaves plain text. For "hi #fun# ok",
					// pos1 = 3 and pos2 = 7, the span covers "#fun#" (3 up to 8) and MentionSpan
					// extracts "fun".
					int pos1 = dynamic.getContent().indexOf('#');
					int pos2 = dynamic.getContent().indexOf('#', pos1 + 1);
					if (pos2 > 0) {
						SpannableStringBuilder span = new SpannableStringBuilder(
								dynamic.getContent());
						MentionSpan mentionSpan = new MentionSpan(this, pos1, pos2);

						span.setSpan(mentionSpan, pos1, pos2 + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.contentText
								.setMovementMethod(new HashtagMovementMethod());
						holder.contentText.setText(span);
					}
				}
			}

			// Column count and grid size follow the number of comma-separated paths. A count of 1
			// gives one column and 4 gives two, both in a square two thirds of (screen width -
			// 20dp), e.g. (1080-60)*2/3 = 680px at density 3. Any other count uses three columns
			// in a full-width square.
			int piccount = dynamic.getPicPaths().split(",").length;
			ViewGroup.LayoutParams layoutParams = holder.pictureGrid
					.getLayoutParams();
			if (piccount == 1) {
				holder.pictureGrid.setNumColumns(1);
				layoutParams.height = (metrics.widthPixels - DensityUtil
						.dip2px(context, 20)) * 2 / 3;
				layoutParams.width = (metrics.widthPixels - DensityUtil
						.dip2px(context, 20)) * 2 / 3;
			} else {
				if (piccount == 4) {
					holder.pictureGrid.setNumColumns(2);
					layoutParams.height = (metrics.widthPixels - DensityUtil
							.dip2px(context, 20)) * 2 / 3;
					layoutParams.width = (metrics.widthPixels - DensityUtil
							.dip2px(context, 20)) * 2 / 3;
				} else {
					holder.pictureGrid.setNumColumns(3);
					layoutParams.height = metrics.widthPixels;
					layoutParams.width = metrics.widthPixels;
				}
			}
			holder.pictureGrid.setLayoutParams(layoutParams);

			// A new grid adapter is built on every bind from the same split paths, and
			// ImageGridAdapter later hands that array to the picture browser.
			ImageGridAdapter gridAdapter = new ImageGridAdapter(context,
					dynamic.getPicPaths().split(","));
			holder.pictureGrid.setAdapter(gridAdapter);

			// The count is shown only when there is at least one comment; otherwise the layout's
			// plain label is restored.
			if (dynamic.getCommentNum() > 0)
				holder.commentNum.setText(Html
						.fromHtml("<font color='#444'>评论</font>"
								+ dynamic.getCommentNum()));
			else
				holder.commentNum.setText("评论");

			holder.zanNum.setText("赞 " + dynamic.getZanNum());
		}
		// 评论布局
		else {
			holder.dynamicLayout.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.VISIBLE);

			// Row 1 is the first comment directly under the post and gets a different background
			// from the comments after it.
			if (position == 1) {
				holder.commentLayout
						.setBackgroundResource(R.drawable.bg_item_dynamicdetail);
			} else {
				holder.commentLayout
						.setBackgroundResource(R.drawable.bg_banner_bottom);
			}

			// Uses the same scheme test as the post author's avatar.
			if (item.getReFace() != null && (item.getReFace().indexOf("http://") >= 0 || item.getReFace().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(item.getReFace(),
						holder.replyHeader, app.getFadeoptions(), null);
			} else {
				holder.replyHeader.setImageResource(R.drawable.icon);
			}
			holder.replyHeader
					.setOnClickListener(new ReplyAuthorClickListener(this,
							item));

			holder.replyName.setText(item.getReName());
			holder.replyTime.setText(item.getReTime());
			holder.replyContent.setText(item.getRebody());

			// The long-press handler receives both the record and this row position.
			holder.replyContent
					.setOnLongClickListener(new ReplyLongClickListener(this, item,
							position));

			// Each comment row gets its own InteractAdapter for the nested list, built from the
			// record's interact list, the row position and the record id.
			InteractAdapter adapter = new InteractAdapter(context,
					item.getList_interact(), position, item.getId());
			holder.replyList.setAdapter(adapter);

			holder.replyButton.setOnClickListener(new ReplyButtonClickListener(this, item));
		}
		return convertView;
	}

	/**
	 * Does nothing if no clip has been played yet.
	 */
	public void stopPlay() {
		if (soundPlayer != null)
			soundPlayer.stopPlay();
	}

	/**
	 * Replaces the list reference rather than copying the list, so later changes the caller makes
	 * to that same list show up on the next redraw.
	 */
	public void update(List<BlowRecord> record) {
		this.items = record;
		notifyDataSetChanged();
	}

	/**
	 * Triggers a redraw so that row 0 switches from the comment layout to the post layout.
	 */
	public void setDynamic(DynamicPost dynamic) {
		this.dynamic = dynamic;
		notifyDataSetChanged();
	}

	/**
	 * Caches the views of both the post half and the comment half, since every row inflates the
	 * same layout.
	 */
	class DetailViewHolder {

		private RelativeLayout dynamicLayout;
		private ImageView header;
		private TextView name;
		private TextView address;
		private TextView time;
		RelativeLayout content;
		private TextView contentText;
		private RelativeLayout recordLayout;
		private ImageView recordImage;
		private ProgressBar recordProgress;
		private TextView recordTimespan;
		private ScrollViewGrid pictureGrid;
		private TextView zanNum;
		private TextView commentNum;

		private RelativeLayout commentLayout;
		private ImageView replyHeader;
		private TextView replyButton;
		private TextView replyTime;
		private TextView replyName;
		private TextView replyContent;
		private MyListView replyList;
	}

}
