/*
 * List adapter for PK invitation records, showing the opponent's avatar, name, sex icon, level and
 * score, with one action button per row. Rows reuse convertView through a ViewHolder. The mode
 * passed in sets the button text. PkRecordClickListener reads the same mode to choose which
 * handler in GameMyPKRecordActivity gets the click.
 */
package com.milanix.itime.ui.pk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.view.CircleImageView;

import java.util.List;

public class PkRecordAdapter extends BaseAdapter {
    Context context;
    /**
     * 1 for invites the user sent, where the button gives up the PK; any other value for received
     * ones, where it refuses.
     */
    int mode;
    
    private List<PkGameResult> items;
    private BaseApplication app;
    private LayoutInflater inflater;

    public PkRecordAdapter(Context context, List<PkGameResult> items,
            int mode) {
        super();
        this.context = context;
        this.items = items;
        this.mode = mode;
        app = (BaseApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        PkGameResult item = (PkGameResult) items.get(index);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.game_pk_item, null);
            holder.mHeader = (CircleImageView) convertView
                    .findViewById(R.id.item_pk_header);
            holder.mName = (TextView) convertView
                    .findViewById(R.id.item_pk_nickname);
            holder.mGender = (ImageView) convertView
                    .findViewById(R.id.item_pk_sex);
            holder.mLevel = (TextView) convertView.findViewById(R.id.item_pk_level);
            holder.mSucc = (TextView) convertView
                    .findViewById(R.id.item_pk_integration);
            holder.mBtn = (Button) convertView.findViewById(R.id.item_pk_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 1: 我发出的PK
        if (mode == 1) {
            holder.mBtn.setText("放弃");
        } else {
            holder.mBtn.setText("拒绝");
        }
        // A new listener per call binds the button to the current index, replacing any listener
        // from a recycled row.
        holder.mBtn.setOnClickListener(new PkRecordClickListener(this, index));

        // Only http or https avatar strings are loaded; null or other values show a plain gray
        // fill.
        if (item.getOtherHeader() != null
                && (item.getOtherHeader().indexOf("http://") >= 0
                || item.getOtherHeader().indexOf("https://") >= 0)) {
            ImageLoader.getInstance().displayImage(
                    item.getOtherHeader(), holder.mHeader,
                    app.getFadeoptions(), null);
        } else {
            holder.mHeader.setImageResource(R.color.lightestgray);
        }

        holder.mName.setText(item.getOtherName());
        // Sex 1 shows the female icon; any other value shows the male one.
        if (item.getOtherSex() == 1) {
            holder.mGender.setImageResource(R.drawable.lbs_female);
        } else {
            holder.mGender.setImageResource(R.drawable.lbs_male);
        }
        // Concatenating with an empty string turns the level into text.
        holder.mLevel.setText(item.getOtherLevel() + "");
        // The score is shown after a fixed label, e.g. 30 shows as 积分：30.
        holder.mSucc.setText("积分：" + item.getOtherScore());

        return convertView;
    }

    /**
     * Replaces the list and redraws; mode stays as given to the constructor.
     */
    public void update(List<PkGameResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public CircleImageView mHeader;      //头像view
        public TextView mName;          //姓名
        public ImageView mGender;       //性别
        public TextView mLevel;         //等级
        public TextView mSucc;       //积分
        public Button mBtn;             //按钮
    }


}
