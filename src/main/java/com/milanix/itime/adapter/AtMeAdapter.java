package com.milanix.itime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.dynamic.PostReply;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for reply entries. itemCount marks how many leading rows form the first group, and it
 * decides where the divider row appears.
 */
public class AtMeAdapter extends BaseAdapter {

    private Context context;
    private List<PostReply> items = new ArrayList<PostReply>();
    private BaseApplication app;
    private LayoutInflater inflater;
    private int itemCount;

    public AtMeAdapter(Context context, List<PostReply> items, int count) {
        this.context = context;
        this.items = items;
        this.itemCount = count;
        this.app = (BaseApplication) this.context.getApplicationContext();
        this.inflater = LayoutInflater.from(this.context);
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
        ViewHolder holder;
        PostReply entity = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_atme, null);
            holder.header = (ImageView) convertView
                    .findViewById(R.id.item_atme_header);
            holder.dynamicImage = (ImageView) convertView
                    .findViewById(R.id.item_dynamic_img);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.item_atme_name);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.item_atme_time);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.item_atme_content);
            holder.lineLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (entity.getReFace() != null
                && (entity.getReFace().indexOf("http://") >= 0 || entity.getReFace().indexOf("https://") >= 0)) {
            ImageLoader.getInstance().displayImage(entity.getReFace(), holder.header,
                    app.getFadeoptions(), null);
        } else {
            // The image is set in both branches because a recycled view still shows the previous
            // row's image.
            holder.header.setImageResource(R.drawable.icon);
        }

        if (entity.getPostPic() != null
                && (entity.getPostPic().indexOf("http://") >= 0 || entity.getPostPic().indexOf("https://") >= 0)) {
            ImageLoader.getInstance().displayImage(entity.getPostPic(),
                    holder.dynamicImage, app.getFadeoptions(), null);
        } else {
            holder.dynamicImage.setImageResource(R.drawable.icon);
        }

        holder.nameText.setText(entity.getReName());
        holder.timeText.setText(entity.getReTime());
        // Visibility is set in both branches for the same reason: convertView may come from
        // another row.
        if (!TextUtils.isEmpty(entity.getRebody())) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(entity.getRebody());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        // The divider shows under the last of the first itemCount rows, but not when that row is
        // also the list's last. With itemCount 3 and 5 items it shows at position 2. With
        // itemCount 5 and 5 items it never shows.
        if (position == itemCount - 1 && position != items.size() - 1) {
            holder.lineLayout.setVisibility(View.VISIBLE);
        } else {
            holder.lineLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The list reference is stored as given, so later changes to dataList appear on the next
     * redraw.
     */
    public void reloadData(List<PostReply> dataList, int currentCount) {
        this.itemCount = currentCount;
        this.items = dataList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView header, dynamicImage;
        private TextView nameText, timeText, contentText;
        private RelativeLayout lineLayout;
    }

}
