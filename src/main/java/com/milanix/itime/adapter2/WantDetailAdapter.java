/*
 * Backs the want detail list. Once a wish is set, row 0 shows the wish itself (picture, owner,
 * progress and supporters), and every other row shows one blow record with its replies in a nested
 * list. setiWant stores the wish and puts a placeholder record at index 0, so record indexes line
 * up with row positions; update swaps in a whole new record list. Every row inflates one layout
 * that holds both parts and shows only one of them, caching its child views in a ViewHolder.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.shop.BlowRecord;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.CircleImageView;
import com.milanix.itime.view.MyListView;
import com.milanix.itime.view.MySeekBar;
import com.milanix.lib.util.DensityUtil;

import java.util.List;

public class WantDetailAdapter extends BaseAdapter {
    /**
     * ImageGetterAdapter reads this through its owner reference, so it is not private.
     */
    Context context;
    private LayoutInflater inflater;
    private BaseApplication app;
    /**
     * Records shown as rows. While a wish is shown, index 0 holds the placeholder added by
     * setiWant rather than a real record.
     */
    private List<BlowRecord> comments;
    /**
     * The wish shown in row 0; while it is null, row 0 is drawn as an ordinary record.
     */
    WishDetail want;
    /**
     * Filled from the activity's default display in the constructor; the cast there means the
     * context must be an Activity.
     */
    private DisplayMetrics metrics;
    public WantDetailAdapter(Context context,List<BlowRecord> comments){
        this.context=context;
        this.comments=comments;
        // The application context is cast to BaseApplication, which supplies the fade options used
        // for every image load here.
        app = (BaseApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
    }


    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so an ID follows a position, not a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlowRecord blow = comments.get(position);
        ViewHolder holder;
        // The first bind of a row view inflates the shared layout and finds every child once;
        // recycled views take the holder back from their tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_iwantcomment, null);
            holder.rlTop=(RelativeLayout)convertView.findViewById(R.id.rl_iwantdetail_top);
            holder.topBackground=(ImageView) convertView.findViewById(R.id.img_iwantdetail_top_background);
            holder.needTimes=(TextView) convertView.findViewById(R.id.img_iwantdetail_top_needtimes);
            holder.userHeader=(CircleImageView) convertView.findViewById(R.id.iwantdetail_user_header);
            holder.userSex=(ImageView) convertView.findViewById(R.id.iwantdetail_user_sex);
            holder.userName=(TextView) convertView.findViewById(R.id.txt_iwantdetail_name);
            holder.level=(TextView) convertView.findViewById(R.id.item_iwantdetail_level);
            holder.wantName=(TextView) convertView.findViewById(R.id.txt_iwantdetail_wantname);
            holder.progressBar=(MySeekBar) convertView.findViewById(R.id.seekbar_iwantdetail);
            holder.supportLayout=(LinearLayout) convertView.findViewById(R.id.li_iwantdetail_supportman);
            holder.supportNum=(TextView) convertView.findViewById(R.id.txt_iwantdetail_supportnum);
            holder.replyButton=(LinearLayout) convertView.findViewById(R.id.txt_global_reply);

            holder.commentLayout=(RelativeLayout) convertView.findViewById(R.id.rl_iwantdetail_comment);
            holder.commentHeader=(CircleImageView) convertView.findViewById(R.id.item_iwant_comment_header);
            holder.commentName=(TextView) convertView.findViewById(R.id.comment_name);
            holder.commentTime=(TextView) convertView.findViewById(R.id.comment_time);
            holder.blowType=(TextView) convertView.findViewById(R.id.comment_blow_type);
            holder.commentBody=(TextView) convertView.findViewById(R.id.comment_body);
            holder.replyText=(TextView) convertView.findViewById(R.id.comment_replay);
            holder.commentList=(MyListView) convertView.findViewById(R.id.comment_list);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        // Row 0 only shows the wish after setiWant has run; until then it falls through to the
        // record branch.
        if(position==0&&want!=null){
            holder.rlTop.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.GONE);
            // Only values containing an http or https scheme are loaded, and the small variant is
            // requested by replacing _big in the URL. Any other value falls back to a gray
            // background.
            if(want.getGoodsUrl()!=null&&(want.getGoodsUrl().indexOf("http://")>=0 || want.getGoodsUrl().indexOf("https://")>=0)){
                ImageLoader.getInstance().displayImage(want.getGoodsUrl().replaceAll("_big", "_small"),
                        holder.topBackground, app.getFadeoptions(), null);
            }else {
                holder.topBackground.setBackgroundColor(Color.parseColor("#cccccc"));
            }


            if(want.getHeaderUrl()!=null&&(want.getHeaderUrl().indexOf("http://")>=0 || want.getHeaderUrl().indexOf("https://")>=0)){
                ImageLoader.getInstance().displayImage(want.getHeaderUrl(),
                        holder.userHeader, app.getFadeoptions(), null);
            }else{
                holder.userHeader.setImageResource((R.drawable.icon));
            }
            // Listeners are created again on every bind and read this adapter's current wish.
            holder.userHeader.setOnClickListener(new PersonalHomeClickListener(this));

            // With one supporter the full total is shown as needed. Otherwise, support above 50
            // percent shows what is left, else what has been blown so far. E.g. 60 of 100 shows 40
            // remaining, while 50 of 100 is not above 50 and shows 50 done.
            if(want.getSupportNum()==1){
                holder.needTimes.setText("需吹牛"+want.getTotalPrice()+"分钟");
            }else{
                if(want.getSupportPrice()*100/want.getTotalPrice()>50){
                    holder.needTimes.setText("还需吹牛"+(want.getTotalPrice()-want.getSupportPrice())+"分钟");
                }else {
                    holder.needTimes.setText("已吹牛"+want.getSupportPrice()+"分钟");
                }
            }


            holder.userName.setText(want.getUserName());
            holder.level.setText(want.getLevel()+"");
            holder.wantName.setText(want.getWantName());
            if(want.getSex()==1){
                holder.userSex.setImageResource(R.drawable.lbs_female);
            }else{
                holder.userSex.setImageResource(R.drawable.lbs_male);
            }
            holder.progressBar.setEnabled(false);
            // Integer percentage with truncation, e.g. 2 of 3 gives 66. The bar is disabled above
            // so the user cannot drag it.
            holder.progressBar.setProgress(want.getSupportPrice()*100/want.getTotalPrice());
            holder.progressBar.setSecondaryProgress(want.getSupportPrice()*100/want.getTotalPrice());
            // A recycled row still holds the avatars of its earlier bind, so they are cleared
            // first.
            holder.supportLayout.removeAllViews();
            if(want.getList_support()!=null&&want.getList_support().size()>0){
                // Each supporter entry is cast to PicInfo and becomes an ImageView, added with
                // wrap-content params and a 5 dp right margin; a tap on it opens that supporter's
                // home.
                int w=(int) context.getResources().getDimension(R.dimen.list_small_header);
                for(int i=0;i<want.getList_support().size();i++){
                    PicInfo p=(PicInfo) want.getList_support().get(i);
                    ImageView img=new ImageView(context);
                    img.setLayoutParams(new ViewGroup.LayoutParams(w, w));
                    if(p.getPicPath()!=null&&(p.getPicPath().indexOf("http://")>=0 || p.getPicPath().indexOf("https://")>=0)){
                        ImageLoader.getInstance().displayImage(p.getPicPath(), img, app.getFadeoptions(),null);
                    }else{
                        img.setImageResource(R.color.lightestgray);
                    }
                    img.setOnClickListener(new PicPersonalHomeClickListener(this, p));
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-2, -2);
                    params.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
                    holder.supportLayout.addView(img,params);
                }
                holder.supportNum.setText(want.getSupportNum()+"");
            }

            holder.replyButton.setOnClickListener(new WantReplyClickListener(this));
        }else{
            // Record rows hide the wish half; this branch also covers position 0 while no wish is
            // set.
            holder.rlTop.setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.replyText.setOnClickListener(new ReplyItemClickListener(this, blow));

            if(blow.getReFace()!=null&&(blow.getReFace().indexOf("http://")>=0 || blow.getReFace().indexOf("https://")>=0)){
                ImageLoader.getInstance().displayImage(blow.getReFace(),
                        holder.commentHeader, app.getFadeoptions(), null);
            }else{
                holder.commentHeader.setImageResource((R.drawable.icon));
            }
            holder.commentHeader.setOnClickListener(new OpenProfileClickListener(this, blow));
            if(blow.getAllPrice()>0){
                // The name is HTML-escaped before it is put into markup, so a character such as <
                // shows as text. The red suffix gives the minutes this person blew.
                String ofh=TextUtils.htmlEncode(blow.getReName());
                holder.commentName.setText(Html.fromHtml(ofh+"<font color='#ef3c4d'>(吹了"+blow.getAllPrice()+"分钟牛)</font>"));
            }else {
                holder.commentName.setText(blow.getReName());
            }

            holder.commentTime.setText(blow.getReTime());
            // Blow type 2 shows the big-ticket badge, and every other type hides it, which also
            // clears a badge left on a recycled row.
            switch (blow.getBlowType()) {
                case 2:
                    holder.blowType.setVisibility(View.VISIBLE);
                    holder.blowType.setText("吹牛大票");
                    break;
                default:
                    holder.blowType.setVisibility(View.GONE);
                    break;
            }
            holder.commentBody.setText(blow.getRebody());

            // A new InteractAdapter on each bind lists this record's replies and is given the row
            // position and the record ID.
            InteractAdapter ia=new InteractAdapter(context, comments.get(position).getList_interact(),position,comments.get(position).getId());
            holder.commentList.setAdapter(ia);


        }
        // Set on every row, including the wish row, where blow is the placeholder record.
        holder.commentBody.setOnLongClickListener(new ShowBodyLongClickListener(this, blow));
        return convertView;
    }

    /**
     * One getter per adapter, turning img sources in HTML into drawables by resource ID.
     */
    Html.ImageGetter imageGetter = new ImageGetterAdapter(this);

    /**
     * The list is kept by reference, so a later setiWant inserts into the caller's list.
     */
    public void update(List<BlowRecord> obj) {
        this.comments = obj;
        notifyDataSetChanged();
    }

    //添加第一条（发帖子的人，所以 index=0）
    public void setiWant(WishDetail want) {
        this.want = want;
        // Insertion is skipped when the record at 0 has a null reJid, which is taken to be the
        // placeholder from an earlier call, so repeated calls add only one. The list must allow
        // adding.
        if (comments.size() == 0 || comments.get(0).getReJid() != null)
            comments.add(0, new BlowRecord());
        notifyDataSetChanged();
    }

    /**
     * Views for both halves of a row, found once per inflated view.
     */
    public class ViewHolder{
        private RelativeLayout rlTop;
        private ImageView topBackground;
        private TextView needTimes;
        private CircleImageView userHeader;
        private ImageView userSex;
        private TextView userName;
        private TextView level;
        private TextView wantName;
        private MySeekBar progressBar;
        private LinearLayout replyButton;
        private LinearLayout supportLayout;
        private TextView supportNum;

        private RelativeLayout commentLayout;
        private CircleImageView commentHeader;
        private TextView commentName;
        private TextView commentTime;
        private TextView blowType;
        private TextView commentBody;
        private TextView replyText;
        private MyListView commentList;
    }
}
