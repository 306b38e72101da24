/*
 * Binds a feed of user profiles to list rows that are all built from one layout. Row 0 shows a top
 * bar for the profile given to setPersonal, when one is set. Every other row with a non-zero uid
 * shows the person's avatar, name, sex and level beside a horizontal strip of three panels: latest
 * post, wish and PK result. On first inflation getView sizes each panel to the screen width left
 * beside the person column and stores one panel's scroll offset in thumbWidth, which later binds
 * use to scroll each row to the panel chosen by its item's visible index. Click and touch
 * listeners receive this adapter plus the row's data.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.MyHorizontalScrollView;
import com.milanix.itime.view.MySeekBar;
import com.milanix.itime.view.ScrollViewGrid;
import com.milanix.lib.emojicon.EmojiconTextView;
import com.milanix.lib.util.DensityUtil;

import java.util.List;

public class FeedAdapter extends BaseAdapter {

	/**
	 * Package-visible so listener classes in this package can use it to start activities, as
	 * RecommendClickListener does.
	 */
	Context context;
	BaseApplication application;
	List<UserProfile> items;
	private LayoutInflater inflater;
	/**
	 * Shared by all rows and written only when a row is inflated; it holds the scroll offset of
	 * one panel.
	 */
	private int thumbWidth;
	/**
	 * Filled once in the constructor; widthPixels is the basis for the panel widths.
	 */
	private DisplayMetrics metrics;

	/**
	 * A different UserProfile type from the list's; when it is non-null it takes over row 0.
	 */
	private com.milanix.itime.model.profile.UserProfile profile;

	public FeedAdapter(Context con, List<UserProfile> src) {
		context = con;
		items = src;
		application = (BaseApplication) context.getApplicationContext();
		inflater = LayoutInflater.from(con);

		// Reading the window requires an Activity context; any other context makes the cast throw
		// ClassCastException.
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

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
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		final int position = pos;
		// Read before the row-0 branch, so the list needs an element at index 0 even when the
		// profile replaces it.
		final UserProfile item = items.get(position);
		FeedViewHolder holder = null;
		if (view == null) {

			holder = new FeedViewHolder();
			view = inflater.inflate(R.layout.item_iwant, null);

			holder.topBar = (RelativeLayout) view.findViewById(R.id.rl_item_top);
			holder.topImage = (CircleImageView) view.findViewById(R.id.item_top_img);
			holder.topName = (TextView) view.findViewById(R.id.item_top_name);
			holder.topSex = (ImageView) view.findViewById(R.id.item_top_sex);
			holder.topLevel = (TextView) view.findViewById(R.id.item_top_level);
			holder.topRelation = (TextView) view.findViewById(R.id.item_top_relation);
			holder.topChangeButton = (Button) view.findViewById(R.id.item_top_btn_change);
			holder.topMore = (TextView) view.findViewById(R.id.item_top_more);

			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			holder.personLayout = (RelativeLayout) view.findViewById(R.id.rl_item_person);
			holder.itemImage = (CircleImageView) view.findViewById(R.id.item_img);
			holder.itemSex = (ImageView) view.findViewById(R.id.item_sex);
			holder.itemName = (TextView) view.findViewById(R.id.item_name);
			holder.itemLevel = (TextView) view.findViewById(R.id.item_level);
			holder.horizontalScroll = (MyHorizontalScrollView) view.findViewById(R.id.hor_scroll);

			holder.dynamicLayout = (RelativeLayout) view.findViewById(R.id.rl_item_dynamic);
			holder.dynamicArrow = (ImageView) view.findViewById(R.id.dynamic_btn_right);
			holder.dynamicPopup = (LinearLayout) view.findViewById(R.id.li_dynamic_pop);
			holder.zanButton = (LinearLayout) view.findViewById(R.id.li_btn_zan);
			holder.commentButton = (LinearLayout) view.findViewById(R.id.li_btn_comment);
			holder.zanNum = (TextView) view.findViewById(R.id.txt_zan_num);
			holder.commentNum = (TextView) view.findViewById(R.id.txt_comment_num);
			holder.singlePicLayout = (RelativeLayout) view.findViewById(R.id.dynamic_single_pic_rl);
			holder.singlePicImage = (ImageView) view.findViewById(R.id.dynamic_single_pic_img);
			holder.singlePicContent = (EmojiconTextView) view.findViewById(R.id.dynamic_single_pic_txt_content);
			holder.singlePicTime = (TextView) view.findViewById(R.id.dynamic_single_pic_txt_time);
			holder.multiPicLayout = (RelativeLayout) view.findViewById(R.id.dynamic_mult_pic_rl);
			holder.multiPicContent = (EmojiconTextView) view.findViewById(R.id.dynamic_mult_pic_txt_content);
			holder.multiPicGrid = (ScrollViewGrid) view.findViewById(R.id.dynamic_mult_pic_grid);
			holder.multiPicTime = (TextView) view.findViewById(R.id.dynamic_mult_pic_txt_time);
			holder.dynamicNoData = (TextView) view.findViewById(R.id.dynamic_txt_nodata);

			holder.wantLayout = (RelativeLayout) view.findViewById(R.id.rl_item_want);
			holder.wantArrow = (ImageView) view.findViewById(R.id.want_btn_right);
			holder.wantPopup = (LinearLayout) view.findViewById(R.id.li_want_pop);
			holder.blowButton = (LinearLayout) view.findViewById(R.id.li_btn_blow);
			holder.shareButton = (LinearLayout) view.findViewById(R.id.li_btn_share);
			holder.wantContentLayout = (RelativeLayout) view.findViewById(R.id.want_content_rl);
			holder.wantName = (TextView) view.findViewById(R.id.want_txt_name);
			holder.wantImage = (ImageView) view.findViewById(R.id.want_img);
			holder.wantBar = (MySeekBar) view.findViewById(R.id.want_bar);
			holder.wantSupportNum = (TextView) view.findViewById(R.id.want_txt_supportnum);
			holder.wantSupportPrice = (TextView) view.findViewById(R.id.want_txt_supportprice);
			holder.wantNoData = (TextView) view.findViewById(R.id.want_txt_nodata);

			holder.pkLayout = (RelativeLayout) view.findViewById(R.id.rl_item_pk);
			holder.pkArrow = (ImageView) view.findViewById(R.id.pk_btn_right);
			holder.pkPopup = (LinearLayout) view.findViewById(R.id.li_pk_pop);
			holder.pkButton = (LinearLayout) view.findViewById(R.id.li_btn_pk);
			holder.pkContentLayout = (RelativeLayout) view.findViewById(R.id.pk_content_rl);
			holder.pkTitle = (TextView) view.findViewById(R.id.pk_title);
			holder.pkImage = (CircleImageView) view.findViewById(R.id.pk_img);
			holder.pkName = (TextView) view.findViewById(R.id.pk_name);
			holder.pkSex = (ImageView) view.findViewById(R.id.pk_sex);
			holder.pkLevel = (TextView) view.findViewById(R.id.pk_level);
			holder.pkDescription = (TextView) view.findViewById(R.id.pk_description);
			holder.pkNoData = (TextView) view.findViewById(R.id.pk_txt_nodata);

			// 使用MeasureSpec来对界面进行测量
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Both specs are UNSPECIFIED, so measure reports the natural size rather than one
			// limited by a parent.
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			holder.personLayout.measure(w, h);
			// Example: a 1080 px screen, a 200 px person column and 10 dp at density 3 (30 px)
			// give 850 px, so one panel fills the space beside the person column.
			int itemLayoutWidth = metrics.widthPixels - holder.personLayout.getMeasuredWidth()
					- DensityUtil.dip2px(context, 10.0f);
			// The cast assumes the three panels sit in a LinearLayout; a different parent in the
			// layout file would make it throw.
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) holder.dynamicLayout
					.getLayoutParams();
			layoutParams.width = itemLayoutWidth;
			holder.dynamicLayout.setLayoutParams(layoutParams);
			LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams) holder.wantLayout
					.getLayoutParams();
			layoutParams2.width = itemLayoutWidth;
			holder.wantLayout.setLayoutParams(layoutParams2);
			LinearLayout.LayoutParams layoutParams3 = (android.widget.LinearLayout.LayoutParams) holder.pkLayout
					.getLayoutParams();
			layoutParams3.width = itemLayoutWidth;
			holder.pkLayout.setLayoutParams(layoutParams3);

			holder.horizontalScroll.setSmoothScrollingEnabled(true);
			holder.horizontalScroll.setContext(context);
			holder.horizontalScroll.measure(w, h);
			// Dividing by three matches the three panels; each newly inflated row recomputes the
			// same value.
			thumbWidth = holder.horizontalScroll.getMeasuredWidth() / 3;

			// Attaching the holder lets recycled rows skip every findViewById above.
			view.setTag(holder);

		} else {
			holder = (FeedViewHolder) view.getTag();

		}

		// 第一个是get to know
		if (position == 0 && profile != null) {
			holder.topBar.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.GONE);

			if (profile.getHeaderUrl() != null && (profile.getHeaderUrl().indexOf("http://") >= 0 || profile.getHeaderUrl().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(profile.getHeaderUrl(), holder.topImage,
						application.getFadeoptions(), null);
			} else {
				holder.topImage.setImageResource(R.color.lightestgray);
			}

			holder.topName.setText(profile.getUserName());

			// Sex 1 selects the female icon; every other value, including 0, gets the male icon.
			if (profile.getSex() == 1) {
				holder.topSex.setImageResource(R.drawable.lbs_female);
			} else {
				holder.topSex.setImageResource(R.drawable.lbs_male);
			}

			// Concatenating with an empty string produces a String, so setText uses its text
			// overload rather than reading a number as a resource id.
			holder.topLevel.setText(profile.getLevel() + "");
			holder.topRelation.setText("与你的亲密度：" + profile.getIntimate());

			holder.topMore.setOnClickListener(new RecommendClickListener(this));
			holder.topChangeButton.setOnClickListener(new RecommendClickListener2(this));

		} else if (item == null || item.getUid() == 0) {
			holder.topBar.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.GONE);
			return view;
		} else {
			holder.topBar.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.VISIBLE);

			if (item.getHeadPic() != null && (item.getHeadPic().indexOf("http://") >= 0 || item.getHeadPic().indexOf("https://") >= 0)) {
				ImageLoader.getInstance().displayImage(item.getHeadPic(), holder.itemImage,
						application.getFadeoptions(), null);

			} else {
				holder.itemImage.setImageResource(R.color.lightestgray);
			}
			holder.itemName.setText(item.getNickName());

			if (item.getSex() == 1) {
				holder.itemSex.setImageResource(R.drawable.lbs_female);
			} else {
				holder.itemSex.setImageResource(R.drawable.lbs_male);
			}
			holder.itemLevel.setText(item.getLevel() + "");

			// A post id of 0 means no post; the no-data label is shown and the post views are hidden.
			if (item.getDynamic().getId() == 0) {
				holder.dynamicNoData.setVisibility(View.VISIBLE);
				holder.singlePicLayout.setVisibility(View.GONE);
				holder.multiPicLayout.setVisibility(View.GONE);
				// Clearing the listener keeps a recycled row from using the previous item's
				// toggle.
				holder.dynamicArrow.setOnClickListener(null);
			} else {
				holder.dynamicNoData.setVisibility(View.GONE);

				final DynamicPost dynamic = item.getDynamic();
				// The comma count picks the layout: "a.jpg" gives one entry and the single-picture
				// view, while "a.jpg,b.jpg" gives two and the grid. An empty path string also
				// gives one empty entry, which fails the scheme check and shows gray.
				if (dynamic.getPicPaths().split(",").length == 1) {
					holder.singlePicLayout.setVisibility(View.VISIBLE);
					holder.multiPicLayout.setVisibility(View.GONE);

					if (dynamic.getPicPaths().split(",")[0] != null
							&& (dynamic.getPicPaths().split(",")[0].indexOf("http://") >= 0 || dynamic.getPicPaths().split(",")[0].indexOf("https://") >= 0)) {
						ImageLoader.getInstance().displayImage(dynamic.getPicPaths().split(",")[0],
								holder.singlePicImage, application.getFadeoptions(), null);

					} else {
						holder.singlePicImage.setImageResource(R.color.lightestgray);
					}
					// Empty content falls back to a fixed bracketed label, so the line is never
					// blank.
					if (TextUtils.isEmpty(dynamic.getContent())) {
						holder.singlePicContent.setText("[语音]");
					} else {
						holder.singlePicContent.setText(dynamic.getContent());
					}
					holder.singlePicTime.setText(dynamic.getTime());

				} else {
					holder.singlePicLayout.setVisibility(View.GONE);
					holder.multiPicLayout.setVisibility(View.VISIBLE);

					if (TextUtils.isEmpty(dynamic.getContent())) {
						holder.multiPicContent.setText("[语音]");
					} else {
						holder.multiPicContent.setText(dynamic.getContent());
					}

					holder.multiPicTime.setText(dynamic.getTime());

					String[] src = dynamic.getPicPaths().split(",");
					String[] thumbs;
					// Example: five paths become the first three plus "-1", so the grid shows
					// three pictures and a more cell; three or fewer paths pass through unchanged.
					if (src.length > 3) {
						thumbs = new String[] { src[0], src[1], src[2], "-1" };
					} else {
						thumbs = src;
					}
					// A new grid adapter is built on every bind because the grid is recycled along
					// with the row.
					ImageGridAdapter gAdapter = new ImageGridAdapter(context, thumbs);
					holder.multiPicGrid.setAdapter(gAdapter);

					holder.multiPicGrid.setOnTouchListener(new HeaderUpTouchListener(this, position, item));

				}

				// When isZan is 1 the label offers to cancel the like; the count is shown in
				// either case.
				if (dynamic.getIsZan() == 1) {
					holder.zanNum.setText("取消赞(" + dynamic.getZanNum() + ")");
				} else {
					holder.zanNum.setText("赞(" + dynamic.getZanNum() + ")");
				}
				holder.commentNum.setText("评论(" + dynamic.getCommentNum() + ")");
				holder.dynamicArrow.setOnClickListener(new DynamicPopToggleListener(this));
				holder.commentButton.setOnClickListener(new DynamicDetailClickListener(this, dynamic));
				holder.zanButton.setOnClickListener(new ZanClickListener(this, dynamic, position, item));

			}

			// An iWant id of 0 means there is no wish, so the no-data label replaces the wish
			// content and the arrow listener is cleared.
			if (item.getiWant().getIwantId() == 0) {
				holder.wantNoData.setVisibility(View.VISIBLE);
				holder.wantContentLayout.setVisibility(View.GONE);
				holder.wantArrow.setOnClickListener(null);
			} else {
				holder.wantNoData.setVisibility(View.GONE);
				holder.wantContentLayout.setVisibility(View.VISIBLE);

				final WishDetail wish = item.getiWant();

				holder.wantName.setText(wish.getWantName());

				if (wish.getGoodsUrl() != null && (wish.getGoodsUrl().indexOf("http://") >= 0 || wish.getGoodsUrl().indexOf("https://") >= 0)) {
					ImageLoader.getInstance().displayImage(wish.getGoodsUrl(), holder.wantImage,
							application.getFadeoptions(), null);
				} else {
					holder.wantImage.setImageResource(R.color.lightestgray);
				}

				// Disabled so the bar only displays progress and cannot be dragged.
				holder.wantBar.setEnabled(false);
				// Integer percentage of the goal: support 30 and total 120 give 30*100/120 = 25.
				// Multiplying before dividing avoids 30/120 truncating to 0 first.
				holder.wantBar.setProgress(wish.getSupportPrice() * 100 / wish.getTotalPrice());
				holder.wantBar.setSecondaryProgress(wish.getSupportPrice() * 100 / wish.getTotalPrice());
				holder.wantSupportNum.setText(wish.getSupportNum() + "人帮忙");
				holder.wantSupportPrice.setText("已吹" + wish.getSupportPrice() + "分钟");

				holder.wantArrow.setOnClickListener(new WantPopToggleListener(this));
				holder.blowButton.setOnClickListener(new BlowClickListener(this, item, wish, position));
				holder.shareButton.setOnClickListener(new ShareDialogClickListener(this, wish));

			}

			// A PK id of 0 means there is no PK result, so the no-data label is shown instead.
			if (item.getPkGame().getPKId() == 0) {
				holder.pkNoData.setVisibility(View.VISIBLE);
				holder.pkContentLayout.setVisibility(View.GONE);
				holder.pkArrow.setOnClickListener(null);
			} else {
				holder.pkNoData.setVisibility(View.GONE);
				holder.pkContentLayout.setVisibility(View.VISIBLE);

				final PkGameResult pkGame = item.getPkGame();

				// A winner uid of 0 is a draw, a winner equal to this row's uid is a win, and any
				// other uid is a loss. Example: row uid 42 with winner 42 shows the win title and
				// the 500-point text.
				if (pkGame.getWinnerUid() == 0) {
					holder.pkTitle.setText(Html.fromHtml("在 <font color='#FF6600'>拳民大战</font> 赛场打平了"));
					holder.pkDescription.setText("获得了300积分");
				} else if (pkGame.getWinnerUid() == item.getUid()) {
					holder.pkTitle.setText(Html.fromHtml("在 <font color='#FF6600'>拳民大战</font> 赛场战胜了"));
					holder.pkDescription.setText("获得了500积分");
				} else {
					holder.pkTitle.setText(Html.fromHtml("在 <font color='#FF6600'>拳民大战</font> 赛场败给了"));
					holder.pkDescription.setText("输了300积分");
				}

				if (pkGame.getOtherHeader() != null && (pkGame.getOtherHeader().indexOf("http://") >= 0 || pkGame.getOtherHeader().indexOf("https://") >= 0)) {
					ImageLoader.getInstance().displayImage(pkGame.getOtherHeader(), holder.pkImage,
							application.getFadeoptions(), null);
				} else {
					holder.pkImage.setImageResource(R.color.lightestgray);
				}

				holder.pkName.setText(pkGame.getOtherName());
				if (pkGame.getOtherSex() == 1) {
					holder.pkSex.setImageResource(R.drawable.lbs_female);
				} else {
					holder.pkSex.setImageResource(R.drawable.lbs_male);
				}
				holder.pkLevel.setText(pkGame.getOtherLevel() + "");

				holder.pkArrow.setOnClickListener(new PkToggleListener(this));
				holder.pkButton.setOnClickListener(new PkChallengeClickListener(this, item));

			}

			// The strip's touch listener gets the same position and item whose visible index is
			// read below.
			holder.horizontalScroll.setOnTouchListener(new HeaderDownTouchListener(this, position, item));
			// Visible index 1 shows the first panel at offset 0, index 3 shows the third at two
			// panel widths, and any other value shows the middle panel. Example: with thumbWidth
			// 850, index 3 scrolls to x = 1700.
			if (item.getVisibleIndex() == 1) {
				holder.horizontalScroll.scrollTo(0, 0);
			} else if (item.getVisibleIndex() == 3) {
				holder.horizontalScroll.scrollTo(thumbWidth * 2, 0);
			} else {
				holder.horizontalScroll.scrollTo(thumbWidth, 0);
			}

			// Every popup is closed on each bind, so a recycled row never shows one left open by
			// another item.
			holder.dynamicPopup.setVisibility(View.GONE);
			holder.wantPopup.setVisibility(View.GONE);
			holder.pkPopup.setVisibility(View.GONE);

		}

		return view;
	}

	/**
	 * Replaces the list reference and redraws the rows.
	 */
	public void update(List<UserProfile> src) {
		items = src;
		notifyDataSetChanged();

	}

	/**
	 * The list view is not told to redraw, so rows on screen keep their old content until update,
	 * setPersonal or another notifyDataSetChanged call.
	 */
	public void updateNotRefresh(List<UserProfile> src) {
		items = src;

	}

	/**
	 * A non-null profile turns row 0 into the top bar; null returns row 0 to its feed item.
	 */
	public void setPersonal(com.milanix.itime.model.profile.UserProfile src) {
		profile = src;
		notifyDataSetChanged();
	}

	/**
	 * Package-visible and final so listener classes here can raise it; the dialog's listener
	 * receives both this adapter and the dialog.
	 */
	final void showTipDialog(String msg) {

		ControlDialog dialog = new ControlDialog(context, R.style.DialogControl, 0.8, -1.0);
		dialog.setTitle("提示");
		dialog.setMsg(msg);
		dialog.setLongListner(new WalletDialogListener(this,dialog));
		dialog.show();

	}

	/**
	 * Holds a row's views, found once at inflation; the adapter reads these private fields because
	 * this is its inner class.
	 */
	public class FeedViewHolder {
		private RelativeLayout topBar;
		private CircleImageView topImage;
		private TextView topName;
		private ImageView topSex;
		private TextView topLevel;
		private TextView topRelation;
		private Button topChangeButton;
		private TextView topMore;

		private RelativeLayout itemLayout;
		private RelativeLayout personLayout;
		private CircleImageView itemImage;
		private ImageView itemSex;
		private TextView itemName;
		private TextView itemLevel;

		private MyHorizontalScrollView horizontalScroll;

		/**
		 * 动态
		 */
		private RelativeLayout dynamicLayout;
		private ImageView dynamicArrow;
		private LinearLayout dynamicPopup;
		private LinearLayout zanButton;
		private LinearLayout commentButton;
		private TextView zanNum;
		private TextView commentNum;

		private RelativeLayout singlePicLayout;
		private ImageView singlePicImage;
		private EmojiconTextView singlePicContent;
		private TextView singlePicTime;

		private RelativeLayout multiPicLayout;
		private EmojiconTextView multiPicContent;
		private ScrollViewGrid multiPicGrid;
		private TextView multiPicTime;

		private TextView dynamicNoData;

		/**
		 * 想要
		 */
		private RelativeLayout wantLayout;
		private ImageView wantArrow;
		private LinearLayout wantPopup;
		private LinearLayout blowButton;
		private LinearLayout shareButton;

		private RelativeLayout wantContentLayout;
		private TextView wantName;
		private ImageView wantImage;
		private MySeekBar wantBar;
		private TextView wantSupportNum;
		private TextView wantSupportPrice;

		private TextView wantNoData;

		/**
		 * PK
		 */
		private RelativeLayout pkLayout;
		private ImageView pkArrow;
		private LinearLayout pkPopup;
		private LinearLayout pkButton;

		private RelativeLayout pkContentLayout;
		private TextView pkTitle;
		private CircleImageView pkImage;
		private TextView pkName;
		private ImageView pkSex;
		private TextView pkLevel;
		private TextView pkDescription;

		private TextView pkNoData;

	}
}
