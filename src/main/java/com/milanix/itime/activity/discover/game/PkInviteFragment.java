/*
 * Lists pending PK games of one type, chosen through newInstance, and lets the user cancel or
 * refuse them. On each view creation the list starts from saved state or empty, and a PkListTask
 * is started. The public updateList fills the list, and failupdate hides the loading spinner.
 * btnClick stores the tapped row and opens a confirm dialog whose PkCancelListener starts a
 * GiveUpTask. successGiveUp sends the opponent a chat message over the app's XMPP connection and
 * removes that row. Tapping a row opens GameVSActivity for that game.
 */
package com.milanix.itime.activity.discover.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.ui.pk.PkRecordAdapter;
import com.milanix.itime.asyn.game.PkListTask;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PkInviteFragment extends Fragment implements OnItemClickListener{
	private CustomListView listView;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private PkRecordAdapter adapter;
	private BaseApplication app;
	private int position;
	private View topView;
	private TextView noDataView;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the list, the type and the row last passed to btnClick, so that initContent can
		// restore all three after recreation.
		outState.putSerializable("models", (Serializable)models);
		outState.putInt("type", type);
		outState.putInt("pos", position); 
		super.onSaveInstanceState(outState);
	}

	/**
	 * The type is stored as a boxed Integer, which is why getInt in onCreateView can read it back.
	 */
	public static final Fragment newInstance(int type){
		Fragment f = new PkInviteFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("type", type);
		f.setArguments(bundle);
		return f;
	}
	/**
	 * Set in onCreate to the host activity. PkCancelListener reads this field and type directly.
	 */
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getActivity();
		this.app = (BaseApplication)this.context.getApplicationContext();
	}
	/**
	 * A type of 1 selects the cancel wording and cancel message; any other value selects the
	 * refuse wording.
	 */
	int type;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The type is read from the arguments here first; initContent may then overwrite it with
		// the saved value.
		type = this.getArguments().getInt("type");
		View contentView = inflater.inflate(R.layout.activity_visitor, null);
		this.bindViews(contentView);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.initContent(savedInstanceState);
	}
	
	private void initContent(Bundle savedInstanceState){
		// After recreation, the saved list, type and position replace the fresh values, but the
		// list is still refetched below.
		if(savedInstanceState!=null){
			this.models = (List<PkGameResult>) savedInstanceState.getSerializable("models");
			this.type = savedInstanceState.getInt("type");
			this.position = savedInstanceState.getInt("pos");
		}
		// The adapter is built on the same list object that models refers to at this point.
		this.adapter = new PkRecordAdapter(context, models, type);
		listView.setAdapter(adapter);
		// A fetch starts every time the view is created, even when saved rows were restored.
		fetchPkList();
		// The loading image's drawable has to be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.start();
	}

	private void bindViews(View view) {
		this.topView = view.findViewById(R.id.visitor_top);
		listView = (CustomListView) view.findViewById(R.id.visitor_list);
		noDataView = (TextView) view.findViewById(R.id.visitor_nodata);
		loadingImage = (ImageView) view.findViewById(R.id.bar);
		loadingLayout = (LinearLayout) view.findViewById(R.id.li_loading);
		// The top bar is hidden and refresh and load-more are turned off, so rows change only
		// through updateList and successGiveUp.
		this.topView.setVisibility(View.GONE);
		listView.setCanRefresh(false);
		listView.setCanLoadMore(false);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(1);
	}
	/**
	 * The list is read by index from btnClick's position in PkCancelListener and successGiveUp. It
	 * stays empty until updateList or saved state fills it.
	 */
	List<PkGameResult> models = new ArrayList<PkGameResult>();
	public void updateList(List<PkGameResult> models) {
		this.models = models;
		// An empty result shows the no-data text; any other size hides it.
		if (this.models.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			noDataView.setText("暂无数据");
		} else {
			noDataView.setVisibility(View.GONE);
		}
		adapter.update(models);
	}
	private void fetchPkList() {
		new PkListTask(context,type).execute("");
	}
	/**
	 * Acts only while the loading layout is visible. It stops the spinner, fades the loading
	 * layout out over 1000 ms, and fades the list in over 300 ms after a 300 ms delay.
	 */
	public void failupdate() {
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingAnimation.stop();
			AnimationSet animationSetGone = new AnimationSet(true);
			AlphaAnimation alphaAnimationGone = new AlphaAnimation(1f, 0f);
			alphaAnimationGone.setDuration(1000);
			alphaAnimationGone.setStartOffset(0);
			animationSetGone.addAnimation(alphaAnimationGone);
			animationSetGone.setFillAfter(true);

			AnimationSet animationSetVisiable = new AnimationSet(true);
			AlphaAnimation alphaAnimationVisiable = new AlphaAnimation(0f, 1f);
			alphaAnimationVisiable.setDuration(300);
			alphaAnimationVisiable.setStartOffset(300);
			animationSetVisiable.addAnimation(alphaAnimationVisiable);
			animationSetVisiable.setFillAfter(true);
			loadingLayout.startAnimation(animationSetGone);
			listView.startAnimation(animationSetVisiable);
			// Hiding the layout here makes any later call skip the whole block.
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The row index is kept in a field because successGiveUp takes no arguments and removes
	 * models.get(position).
	 */
	public void btnClick(int position){
		this.position=position;
		final ControlDialog dialog = new ControlDialog(context,
				R.style.DialogControl, 0.8, -1.0);
		dialog.setTitle("提示");
		if (type == 1) {
			dialog.setMsg("确定要取消PK么？");
		}else{
			dialog.setMsg("确定要拒绝PK么？");
		}
		
		dialog.setOkListner(new PkCancelListener(this,position, dialog));
		dialog.show();
	}

	/**
	 * Builds an info-type-17 chat body for the PK at the stored position, sends it to the
	 * opponent's JID, and then removes that row. Type 1 uses method 2 with the nickname plus the
	 * cancel text; other types use method 3 with the nickname plus the refusal text.
	 */
	public void successGiveUp() {
		PkGameResult pkGame = models.get(position);
		MessageBody body = new MessageBody();
		body.setInfoType(17);
		body.setId(pkGame.getPKId());
		if (type == 1) {
			body.setMethod(2);
			body.setText(app.getNickName() + "取消了这次PK");
		}else{
			body.setMethod(3);// 用户拒绝PK
			body.setText(app.getNickName() + "拒绝了你的邀请");
		}
		ChatMessage mm = new ChatMessage();
		mm.setPromptType(2);
		mm.setPlat(0);
		mm.setSendTime(DateUtils.getNowAllFormat());
		mm.setRevId(pkGame.getOtherUid() + "");
		mm.setSendId(app.getUserID());
		mm.setBody(body);
		ChatSession cs = new ChatSession();
		cs.setOtherJid(pkGame.getOtherJid());
		cs.setOtherUid(pkGame.getOtherUid());
		cs.setNickName(pkGame.getOtherName());
		cs.setHeadUrl(pkGame.getOtherHeader());
		cs.setPkId(pkGame.getPKId());
		// The PK state copies the body method: 2 for type 1, otherwise 3.
		cs.setPkState(body.getMethod());

		// The session stores the body's toString form as its chat body.
		cs.setChatBody(body.toString());
		cs.setReadState(1);
		cs.setType(2);
		// The send and receive times each come from their own getNowAllFormat call.
		cs.setSendTime(DateUtils.getNowAllFormat());
		cs.setReceiveTime(DateUtils.getNowAllFormat());
		cs.setLocalPath(body.getVoicePath());// 本地路径
		cs.setUpState(0);

		app.getXmpp().sendMsg(pkGame.getOtherJid(), cs, mm);
		// Removal uses the stored position, so the list must not have changed between btnClick and
		// this call.
		models.remove(position);
		adapter.update(models);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter indexes: tapping list position 1 opens the
		// adapter's item 0.
		PkGameResult game = (PkGameResult) adapter.getItem(position-1);
		Intent intent=new Intent(context,GameVSActivity.class);
		// Putting the game into the intent as an extra means PkGameResult is Parcelable or
		// Serializable.
		intent.putExtra("pkGame", game);
		context.startActivity(intent);
	}
}
