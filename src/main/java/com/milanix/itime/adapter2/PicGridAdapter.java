/*
 * Shows a grid of PicInfo images, sizing each cell from the screen width measured once in the
 * constructor. Remote paths load through the shared ImageLoader with the application's fade
 * options, and each image opens PersonalHomeActivity through PicClickListener. The context must be
 * an Activity, because the constructor casts it to read the display metrics.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.lib.util.DensityUtil;

import java.util.List;

public class PicGridAdapter extends BaseAdapter{
    Context context;
    private LayoutInflater inflater;
    private List<PicInfo> pics;
    private BaseApplication app;
    /**
     * Filled once in the constructor and reused by every getView call.
     */
    private DisplayMetrics metrics;
    
    public PicGridAdapter(Context context,List<PicInfo> pics) {
        inflater=LayoutInflater.from(context);
        this.pics=pics;
        this.context=context;
		app=(BaseApplication)this.context.getApplicationContext();
		metrics = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int index) {
        return pics.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup grid) {
    	PicInfo pic = pics.get(index);
    	PicViewHolder viewHolder;
        if (view == null) {
        	viewHolder = new PicViewHolder();
            view = inflater.inflate(R.layout.item_personal_pic, null);
            viewHolder.picView = (ImageView) view.findViewById(R.id.img_pic);
            view.setTag(viewHolder);
        }else{
        	viewHolder = (PicViewHolder) view.getTag();
        }
		// The size is applied on every bind, not just on inflate. For example, a 1080px-wide
		// screen where 60dp converts to 180px gives (1080-180)/9 = 100px square cells.
		ViewGroup.LayoutParams lp = viewHolder.picView.getLayoutParams();
		lp.height = (metrics.widthPixels - DensityUtil.dip2px(context,60)) / 9;
		lp.width = (metrics.widthPixels - DensityUtil.dip2px(context,60)) / 9;
		viewHolder.picView.setLayoutParams(lp);
        // Anything without an http or https scheme, including null, gets a light-gray fill, which
        // also clears a recycled cell's old image.
        if(pic.getPicPath()!=null&&(pic.getPicPath().indexOf("http://")>=0 || pic.getPicPath().indexOf("https://")>=0)){
        	ImageLoader.getInstance().displayImage(pic.getPicPath(),viewHolder.picView, app.getFadeoptions(), null);
        }else{
        	viewHolder.picView.setImageResource(R.color.lightestgray);
        }
		viewHolder.picView.setOnClickListener(new PicClickListener(this,pic));
        return view;
    }
    
    class PicViewHolder{        
        ImageView picView;
    }
}
