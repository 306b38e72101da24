/*
 * Renders recommended users as rows with an avatar, name, sex icon, level, intimacy text and a
 * follow button. getView draws the button in the followed style when isAttented is 1 and in the
 * gray follow style otherwise. It then attaches an AttendClickListener that holds the user and the
 * row index. That listener flips the flag in the package-visible users list and restyles the
 * button itself, so the two styling paths must stay in step. The context must be an Activity,
 * because the constructor casts it.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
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
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.view.CircleImageView;

import java.util.List;

public class RecommendAdapter extends BaseAdapter{
	/**
	 * Package-visible so AttendClickListener can load resources and start FollowTask with it.
	 */
	Context context;
	private BaseApplication app;
	/**
	 * Shared with AttendClickListener, which writes the follow flag back into the entry at the
	 * clicked position.
	 */
	List<UserProfile> users;
	private LayoutInflater inflater;
	private DisplayMetrics metrics;

	public RecommendAdapter(Context context,List<UserProfile> users){
		this.context=context;
		this.users=users;
		app=(BaseApplication)this.context.getApplicationContext();
		inflater=LayoutInflater.from(this.context);
		metrics = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int index) {
		return users.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		UserProfile user = users.get(index);
		RecommendViewHolder viewHolder;
		// Views are looked up only on inflate; a recycled row reuses the holder from its tag, and
		// every field is rebound below.
		if(view==null){
			viewHolder=new RecommendViewHolder();
			view=inflater.inflate(R.layout.item_recommend, null);
			viewHolder.avatar=(CircleImageView)view.findViewById(R.id.item_top_img);
			viewHolder.nameView=(TextView)view.findViewById(R.id.item_top_name);
			viewHolder.sexView=(ImageView)view.findViewById(R.id.item_top_sex);
			viewHolder.levelView=(TextView)view.findViewById(R.id.item_top_level);
			viewHolder.relationView=(TextView)view.findViewById(R.id.item_top_relation);
			viewHolder.attendButton=(Button)view.findViewById(R.id.item_top_btn_attend);
			view.setTag(viewHolder);
		}else{
			viewHolder=(RecommendViewHolder)view.getTag();
		}
		// Only an http or https URL goes to the image loader; otherwise the avatar gets a
		// light-gray fill so a recycled row does not show another user's picture.
		if(user.getHeaderUrl()!=null&&(user.getHeaderUrl().indexOf("http://")>=0 || user.getHeaderUrl().indexOf("https://")>=0)){
			ImageLoader.getInstance().displayImage(user.getHeaderUrl(),viewHolder.avatar, app.getFadeoptions(), null);
		}else{
			viewHolder.avatar.setImageResource(R.color.lightestgray);
		}
		viewHolder.nameView.setText(user.getUserName());
		// A sex value of 1 picks the female icon; any other value, including 0, picks the male
		// icon.
		if(user.getSex()==1){
			viewHolder.sexView.setImageResource(R.drawable.lbs_female);
		}else{
			viewHolder.sexView.setImageResource(R.drawable.lbs_male);
		}
		viewHolder.levelView.setText(user.getLevel()+"");
		viewHolder.relationView.setText("与你的亲密度："+user.getIntimate());

		// Any isAttented value other than 1 is drawn as not followed.
		if (user.getIsAttented() == 1) {//取消
			Drawable cancelDrawable = context.getResources().getDrawable(R.drawable.img_personal_top_attend1);
			cancelDrawable.setBounds(0, 0, cancelDrawable.getMinimumWidth(), cancelDrawable.getMinimumHeight());
			viewHolder.attendButton.setCompoundDrawables(cancelDrawable, null, null, null);
			viewHolder.attendButton.setText("取消");
			viewHolder.attendButton.setBackgroundResource(R.drawable.img_personal_top_btn_red);
			viewHolder.attendButton.setTextColor(context.getResources().getColor(R.color.white));
		} else {//关注
			Drawable cancelDrawable = context.getResources().getDrawable(R.drawable.img_want_attend);
			cancelDrawable.setBounds(0, 0, cancelDrawable.getMinimumWidth(), cancelDrawable.getMinimumHeight());
			viewHolder.attendButton.setCompoundDrawables(cancelDrawable, null, null, null);
			viewHolder.attendButton.setText("关注");
			viewHolder.attendButton.setBackgroundResource(R.drawable.img_hall_top_btn_gray_normal);
			viewHolder.attendButton.setTextColor(context.getResources().getColor(R.color.lightgray));
		}
		// A new listener is attached on each bind, so a recycled button always acts on the user
		// and index currently shown.
		viewHolder.attendButton.setOnClickListener(new AttendClickListener(this, user, index));
		return view;
	}

	/**
	 * Replaces the list reference that AttendClickListener also reads, then asks the list view to
	 * redraw.
	 */
	public void update(List<UserProfile> users) {
		this.users=users;
		notifyDataSetChanged();
	}

	public class RecommendViewHolder{
		private CircleImageView avatar;
		private TextView nameView,levelView, relationView;
		private ImageView sexView;
		private Button attendButton;
	}
}
