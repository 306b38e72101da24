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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter2.InteractAdapter;
import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.view.MyListView;
import com.milanix.itime.view.ScrollViewGrid;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for dynamic posts. The context must be an Activity because the constructor casts it to
 * read display metrics. Listeners in this package reach back through context and player.
 */
public class DynamicAdapter extends BaseAdapter {

    Context                       context;
    private List<DynamicPost>     items  = new ArrayList<DynamicPost>();
    private LayoutInflater        inflater;
    private DisplayMetrics        metrics;
    BaseApplication               app;
    com.milanix.lib.util.VoicePlayer player = null;

    public DynamicAdapter(Context context, List<DynamicPost> list) {
        this.context = context;
        this.items = list;
        this.app = (BaseApplication) this.context.getApplicationContext();
        this.inflater = LayoutInflater.from(this.context);
        // Screen width is read once here and later sizes the picture grid.
        metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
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
        DynamicViewHolder holder;
        final DynamicPost item = items.get(position);
        if (convertView == null) {
            holder = new DynamicViewHolder();
            convertView = inflater.inflate(R.layout.item_dynamic, null);

            holder.item_dynamic_search = (LinearLayout) convertView.findViewById(R.id.item_dynamic_search);

            holder.dynamicLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_dynamic);
            holder.header = (ImageView) convertView
                    .findViewById(R.id.item_dynamic_header);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.item_dynamic_name);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.item_dynamic_address);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.item_dynamic_time);
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_rl_content);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.item_content_txt);
            holder.recordLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_rl_record);
            holder.recordImage = (ImageView) convertView
                    .findViewById(R.id.img_record);
            holder.recordProgress = (ProgressBar) convertView
                    .findViewById(R.id.img_record_pross);
            holder.recordTimespan = (TextView) convertView
                    .findViewById(R.id.item_rl_record_timespan);
            holder.picGrid = (ScrollViewGrid) convertView
                    .findViewById(R.id.item_dynamic_grid);
            holder.commentLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_dynamic_comment_lay);
            holder.commentList = (MyListView) convertView
                    .findViewById(R.id.item_dynamic_comment_list);
            holder.moreText = (TextView) convertView
                    .findViewById(R.id.item_dynamic_more);
            holder.commentIcon = (ImageView) convertView
                    .findViewById(R.id.img_comment);
            holder.commentNum = (TextView) convertView
                    .findViewById(R.id.txt_comment_num);
            holder.zanIcon = (ImageView) convertView
                    .findViewById(R.id.img_zan);
            holder.zanNum = (TextView) convertView
                    .findViewById(R.id.txt_zan_num);
            convertView.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }

        // Both sections are hidden first, so a recycled row ends up showing only the one chosen
        // below.
        holder.item_dynamic_search.setVisibility(View.GONE);
        holder.dynamicLayout.setVisibility(View.GONE);

        // 没有内容，第一个点击布局条转到搜索界面
        if (position == 0 && item == null) {
            holder.item_dynamic_search.setVisibility(View.VISIBLE);
            holder.item_dynamic_search.setOnClickListener(new SearchClickListener(this));
        } else {
            // Only position 0 may hold a null item. A null item anywhere else reaches this branch,
            // and the first getter call fails.
            holder.dynamicLayout.setVisibility(View.VISIBLE);

            if (item.getHeaderUrl() != null
                    && (item.getHeaderUrl().indexOf("http://") >= 0
                    || item.getHeaderUrl().indexOf("https://") >= 0)) {
                ImageLoader.getInstance().displayImage(item.getHeaderUrl(),
                        holder.header, app.getFadeoptions(), null);
            } else {
                holder.header.setImageResource(R.drawable.icon);
            }
            // A new listener is made on every bind, so it holds this row's post and not one from a
            // recycled view.
            holder.header.setOnClickListener(new UserClickListener(this, item));
            holder.nameText.setText(item.getUserName());
            if (!TextUtils.isEmpty(item.getAddress())) {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.addressText.setText(item.getAddress());
            } else {
                holder.addressText.setVisibility(View.GONE);
            }
            holder.timeText.setText(item.getTime());
            // Empty content means a voice post: the record bar and its length are shown instead of
            // text.
            if (TextUtils.isEmpty(item.getContent())) {
                holder.recordLayout.setVisibility(View.VISIBLE);
                holder.recordTimespan.setVisibility(View.VISIBLE);
                holder.recordTimespan.setText(String.valueOf(item
                        .getSoundLength()) + "″");
                holder.contentText.setVisibility(View.GONE);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);

                // min is a third of the screen width after 110dp is taken off. At 1080 px wide and
                // density 3: (1080 - 330) / 3 = 250.
                int min = (dm.widthPixels - DensityUtil.dip2px(context, 110.0F)) / 3;
                RelativeLayout.LayoutParams mparam = (RelativeLayout.LayoutParams) holder.recordLayout
                        .getLayoutParams();
                // Width grows with sound length: min at 0, 3×min at 40, and more beyond that with
                // no cap. The multiplication runs before the division so short clips aren't
                // truncated. With min 250 and 20: 250 + 250*2*20/40 = 500.
                int width = min + min * 2 * item.getSoundLength()
                        / 40;
                mparam.width = width;
                holder.recordLayout.setLayoutParams(mparam);

                // These views are captured in final locals so the listener can update this row's
                // icon and progress bar.
                final ProgressBar progress = holder.recordProgress;
                final ImageView icon = holder.recordImage;
                holder.recordLayout.setOnClickListener(new SoundClickListener(this, item, icon, progress));
            } else {
                holder.recordLayout.setVisibility(View.GONE);
                holder.recordTimespan.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setOnLongClickListener(new ContentLongClickListener(this, item));
                holder.contentText.setText(item.getContent());
                // Only the first pair of '#' is styled. If no second '#' exists, end is -1 and the
                // plain text set above stays.
                if (item.getContent().contains("#")) {
                    int start = item.getContent().indexOf('#');
                    int end = item.getContent().indexOf('#', start + 1);
                    if (end > 0) {
                        SpannableStringBuilder style = new SpannableStringBuilder(
                                item.getContent());
                        TopicSpan topicSpan = new TopicSpan(this, item, start, end);
                        // end + 1 because the setSpan end is exclusive, so the closing '#' is
                        // included. For "a #tag# b": start 2, end 6, span 2..7.
                        style.setSpan(topicSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.contentText
                                .setMovementMethod(new HashtagMovementMethod());

                        holder.contentText.setText(style);
                    }
                }
            }

            // Counts the comma-separated paths. An empty string still counts as 1, so it takes the
            // single-picture layout.
            int count = item.getPicPaths().split(",").length;
            ViewGroup.LayoutParams params = holder.picGrid
                    .getLayoutParams();
            // One or four pictures use a square two thirds of (width - 70dp); four get 2 columns
            // for a 2x2 layout. At 1080 px, density 3: (1080 - 210) * 2 / 3 = 580. All other
            // counts use 3 columns at full screen width.
            if (count == 1) {
                holder.picGrid.setNumColumns(1);
                params.height = (metrics.widthPixels - DensityUtil.dip2px(
                        context, 70.0F)) * 2 / 3;
                params.width = (metrics.widthPixels - DensityUtil.dip2px(
                        context, 70.0F)) * 2 / 3;
            } else if (count == 4) {
                holder.picGrid.setNumColumns(2);
                params.height = (metrics.widthPixels - DensityUtil.dip2px(
                        context, 70.0F)) * 2 / 3;
                params.width = (metrics.widthPixels - DensityUtil.dip2px(
                        context, 70.0F)) * 2 / 3;
            } else {
                holder.picGrid.setNumColumns(3);
                params.height = metrics.widthPixels;
                params.width = metrics.widthPixels;
            }
            holder.picGrid.setLayoutParams(params);
            ImageGridAdapter picAdapter = new ImageGridAdapter(context, item
                    .getPicPaths().split(","));
            holder.picGrid.setAdapter(picAdapter);
            holder.picGrid.setOnTouchListener(new DynamicTouchListener(this, position, item));
            holder.commentNum.setText("评论 " + item.getCommentNum());

            holder.commentIcon.setOnClickListener(new CommentClickListener(this, item, position));

            holder.commentNum.setOnClickListener(new CommentReplyClickListener(this, item, position));

            holder.zanNum.setText(Html.fromHtml("赞 " + item.getZanNum()));
            // Only 1 selects the pressed icon and orange text. Any other value shows the normal
            // state.
            if (item.getIsZan() == 1) {
                holder.zanIcon
                        .setImageResource(R.drawable.img_item_zan_press);
                holder.zanNum.setTextColor(context.getResources().getColor(
                        R.color.orage));
            } else {
                holder.zanIcon
                        .setImageResource(R.drawable.img_item_zan_normal);
                holder.zanNum.setTextColor(context.getResources().getColor(
                        R.color.lightgray));
            }

            holder.zanIcon.setOnClickListener(new ZanClickListener(this, item, position));

            // A null or empty interaction list hides the comment section. Otherwise a fresh
            // InteractAdapter is built on every bind.
            if (item.getList_interact() != null
                    && item.getList_interact().size() > 0) {
                InteractAdapter adapter = new InteractAdapter(context,
                        item.getList_interact(), position, 0);
                adapter.setDynamic(item);
                holder.commentList.setAdapter(adapter);
                holder.commentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }

            if (item.getIsMore() == 1) {
                holder.moreText.setVisibility(View.VISIBLE);
            } else {
                holder.moreText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class DynamicViewHolder {
        RelativeLayout dynamicLayout;
        ImageView      header;
        TextView       nameText;
        TextView       addressText;
        TextView       timeText;
        RelativeLayout contentLayout;
        TextView       contentText;
        RelativeLayout recordLayout;
        ImageView      recordImage;
        public LinearLayout item_dynamic_search;
        ProgressBar    recordProgress;
        TextView       recordTimespan;
        ScrollViewGrid picGrid;
        ImageView      commentIcon;
        TextView       commentNum;
        ImageView      zanIcon;
        TextView       zanNum;
        LinearLayout   commentLayout;
        MyListView     commentList;
        TextView       moreText;
    }

    /**
     * Without a token the user is sent to login instead. Otherwise the call goes to whichever of
     * the three activities hosts the adapter, with 0 as the third argument. Any other host does
     * nothing.
     */
    public void commentClick(final DynamicPost item, final int position) {
        if (TextUtils.isEmpty(app.getToken())) {
            ToastUtil.goLogin(context);
            return;
        }
        if (context instanceof DynamicActivity) {
            ((DynamicActivity) context)
                    .showListRechat(item, position, 0,
                            item.getUserId(), item.getUserJid(),
                            item.getUserName());
        } else if (context instanceof MyDynamicListActivity) {
            ((MyDynamicListActivity) context).showListRechat(item, position, 0,
                    item.getUserId(), item.getUserJid(), item.getUserName());
        } else if (context instanceof PersonalHomeActivity) {
            ((PersonalHomeActivity) context)
                    .showListRechat(item, position, 0,
                            item.getUserId(), item.getUserJid(),
                            item.getUserName());
        }
    }

    /**
     * The list reference is stored as given, not copied.
     */
    public void reloadData(List<DynamicPost> dataList) {
        items = dataList;
        notifyDataSetChanged();
    }

    /**
     * player stays null until the first clip is played through SoundClickListener. Before that,
     * this does nothing.
     */
    public void stopPlay() {
        if (player != null)
            player.stopPlay();
    }

}
