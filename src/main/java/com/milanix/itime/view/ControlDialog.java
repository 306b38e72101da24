/*
 * A configurable dialog built from one layout whose sections are revealed by setter calls: an HTML
 * title and message, a single-line edit with a unit label, a multi-line edit with a character
 * counter, a row of three share icons and a read-only progress display. The bottom shows either
 * the two-button row or one long button, and setOkText, setLongText and setLongListner switch
 * between them. onClick routes each button to its listener and tracks which share target is
 * chosen. Only the four-argument constructor looks up the child views, so the setters need that
 * constructor.
 */
package com.milanix.itime.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.R;

import java.util.EventListener;

public class ControlDialog extends Dialog implements android.view.View.OnClickListener{
	private ImageView certImage;
	private TextView titleView;
	private TextView msgView;

	private RelativeLayout singleLayout;
	private EditText singleEdit;
	private TextView singleUnit;
	/**
	 * Package-visible so TextCountWatcher can read the text and update the counter.
	 */
	EditText multiEdit;
	TextView multiMonitor;
	private LinearLayout buttonLayout;
	private Button cancelButton;
	private Button okButton;
	private Button longButton;
	
	private LinearLayout shareLayout;
	private ImageView qzoneShare;
	private ImageView circleShare;
	private ImageView sinaShare;
	
	private LinearLayout wantLayout;
	private TextView wantName;
	private MySeekBar wantSeekBar;
	private TextView wantLeftPrice;

	
	/**
	 * A null listener leaves its button with only the built-in behavior in onClick.
	 */
	private  ButtonClickListener okListener;
	private  ButtonClickListener cancelListener;
	private  ButtonClickListener longListener;
	private LinearLayout rootLayout;
	private ImageView buttonLine;
	private int selectShare=5;//默认5为微信朋友圈；2为QQ空间；0为新浪微博；-1为未选择
	private Context context;
	private View contentView;

	public void setCancleListner(ButtonClickListener click) {
		this.cancelListener = click;
	}

	public void setOkListner(ButtonClickListener ok) {
		this.okListener = ok;
	}

	/**
	 * Also switches the footer to the single long button.
	 */
	public void setLongListner(ButtonClickListener ok) {
		this.longListener = ok;
		buttonLayout.setVisibility(View.GONE);
		longButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Only inflates and sets the layout; no view fields are found, so setters that use them fail
	 * with NullPointerException.
	 */
	public ControlDialog(Context context) {
		super(context);
		this.context=context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.control_dialog, null);
		setContentView(contentView);
	}

	/**
	 * Width is widthPercent of the screen width, e.g. 0.8 on a 1080 px screen gives 864 px; a
	 * heightPercent of zero or less leaves the window height unchanged.
	 */
	public ControlDialog(Context mContext, int res, double widthPercent,double heightPercent) {
		super(mContext, res);
		this.context=mContext;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.control_dialog, null);
		setContentView(contentView);
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		int width = display.getWidth();

		p.width = (int) (width * widthPercent); // 宽度设置为屏幕宽度的比例
		if (heightPercent > 0) {
			int height = display.getHeight(); // 得到窗口的高度
			p.height = (int) (height * heightPercent); // 高度设置为屏幕高度的比例
		}
		getWindow().setAttributes(p);
		
		
		rootLayout = (LinearLayout) contentView.findViewById(R.id.li_dialog);
		certImage = (ImageView) contentView.findViewById(R.id.img_renzheng);
		titleView = (TextView) contentView.findViewById(R.id.dialog_title);
		msgView = (TextView) contentView.findViewById(R.id.dialog_msg);
		singleLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_single_li);
		singleEdit = (EditText) contentView.findViewById(R.id.dialog_single_edit);
		singleUnit = (TextView) contentView.findViewById(R.id.dialog_single_edit_unit);
		multiEdit = (EditText) contentView.findViewById(R.id.dialog_multiline_edit);
		multiMonitor = (TextView) contentView.findViewById(R.id.fdialog_multiline_monitor);
		
		buttonLayout = (LinearLayout) contentView.findViewById(R.id.dialog_button_lay);
		cancelButton = (Button) contentView.findViewById(R.id.dialog_cancle);
		okButton = (Button) contentView.findViewById(R.id.dialog_ok);
		longButton =(Button) contentView.findViewById(R.id.dialog_button_long);
		
		shareLayout =(LinearLayout) contentView.findViewById(R.id.dialog_lay_share);
		circleShare=(ImageView) contentView.findViewById(R.id.dialog_share_circle);
		qzoneShare=(ImageView) contentView.findViewById(R.id.dialog_share_qzon);
		sinaShare=(ImageView) contentView.findViewById(R.id.dialog_share_sina);
		buttonLine=(ImageView) contentView.findViewById(R.id.dialog_button_line);

		wantLayout =(LinearLayout) contentView.findViewById(R.id.change_want_li);
		wantName =(TextView) contentView.findViewById(R.id.change_want_name_txt);
		wantSeekBar =(MySeekBar)contentView.findViewById(R.id.change_want_seekbar);
		wantLeftPrice =(TextView) contentView.findViewById(R.id.change_want_leftprice);

		// The share icons get this listener only once showShare is called.
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		longButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void setBackgroud(int id){
		rootLayout.setBackgroundResource(id);
	}
	/**
	 * colorstate must name an XML color state list resource; if parsing fails, the OK text color
	 * is left as it was, and the parser is closed either way.
	 */
	public void setSureColor(int colorstate){
		XmlResourceParser parser = context.getResources().getXml(colorstate);  
		try {  
			ColorStateList csl = ColorStateList.createFromXml(context.getResources(), parser);  
			okButton.setTextColor(csl);
		} catch (Exception e) {  
		} finally {
			parser.close();
		}
	}
	/**
	 * INVISIBLE rather than GONE, so the hidden image still takes up its space.
	 */
	public void isShowImg(boolean isShow){
		if(isShow){
			certImage.setVisibility(View.VISIBLE);
		}else{
			certImage.setVisibility(View.INVISIBLE);

		}
	}

	public void showShare(){
		shareLayout.setVisibility(View.VISIBLE);
		circleShare.setOnClickListener(this);
		qzoneShare.setOnClickListener(this);
		sinaShare.setOnClickListener(this);

	}
	/**
	 * The text is parsed as HTML, so markup in msg is rendered and a literal < or & must be
	 * escaped.
	 */
	public void setTitle(String msg) {
		titleView.setText(Html.fromHtml(msg));
	}

	public void setMsg(String msg) {
		msgView.setVisibility(View.VISIBLE);
		msgView.setText(Html.fromHtml(msg));
	}
	public void setSingleNumber(){
		singleEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	public void hindSingleUnit(){
		singleUnit.setVisibility(View.GONE);
	}
	public void setSingleTxt(String tip, String msg){
		singleLayout.setVisibility(View.VISIBLE);
		singleEdit.setHint(tip);
		singleEdit.setText(msg);
		// msg must not be null, since its length is used to place the cursor after the existing
		// text.
		singleEdit.setSelection(msg.length());
	}

	/**
	 * Passing false stops the field from taking focus, so it cannot be edited while its text stays
	 * visible.
	 */
	public void setSingleEnable(boolean enable){
		singleEdit.setFocusable(enable);
		singleEdit.setFocusableInTouchMode(enable);
	}
	public void setMultiTxt(String tip, String msg){
		multiEdit.setVisibility(View.VISIBLE);
		multiEdit.setHint(tip);
		multiEdit.setText(msg);
	}
	/**
	 * Each call adds another TextCountWatcher to the multi-line edit.
	 */
	public void setMutiListner(){
		multiMonitor.setVisibility(View.VISIBLE);
		multiEdit.addTextChangedListener(new TextCountWatcher(this));
	}	
	public void setOkText(String txt) {
		buttonLayout.setVisibility(View.VISIBLE);
		longButton.setVisibility(View.GONE);
		okButton.setText(txt);
	}
	public void setCancelText(String txt){
		cancelButton.setText(txt);
	}
	public void setLongText(String txt) {
		buttonLayout.setVisibility(View.GONE);
		longButton.setVisibility(View.VISIBLE);
		longButton.setText(txt);
	}
	public EditText getSingle(){
		return singleEdit;
	}
	/**
	 * Returns an empty string when there is no edit or no text.
	 */
	public String getSingleTxt() {
		String retStr = "";
		if(singleEdit != null && singleEdit.getText() != null) 
			retStr = singleEdit.getText().toString();
		return retStr;
	}
	public String getMultiTxt() {
		String retStr = "";
		if(null == multiEdit || null == multiEdit.getText()) return retStr;
		return multiEdit.getText().toString();
	}
	/**
	 * The seek bar is disabled, so it only displays totalPrice as both primary and secondary
	 * progress, while selfPrice is shown as text.
	 */
	public void showChangeWant(String name,int totalPrice,int selfPrice){
		wantLayout.setVisibility(View.VISIBLE);
		wantName.setText(name);
		wantLeftPrice.setText(selfPrice+"");
		wantSeekBar.setEnabled(false);
		wantSeekBar.setProgress(totalPrice);
		wantSeekBar.setSecondaryProgress(totalPrice);
	}
	/**
	 * Unlike setTitle and setMsg, the text is set without HTML parsing; the long button is wired
	 * to dismiss, and the dialog is shown right away.
	 */
	public void showOkMsg(String title , String msg){
		msgView.setVisibility(View.VISIBLE);
		msgView.setText(msg);
		buttonLayout.setVisibility(View.GONE);
		longButton.setVisibility(View.VISIBLE);
		titleView.setText(title);
		setLongListner(new DismissListener(this));
		show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel runs its listener and then always dismisses the dialog.
		case R.id.dialog_cancle:
			if(cancelListener != null) cancelListener.onBtnClicked();
			this.dismiss();
			break;
		// OK and the long button only run their listeners, so closing the dialog is left to those
		// listeners.
		case R.id.dialog_ok:
			if(okListener != null) okListener.onBtnClicked();
			break;
		case R.id.dialog_button_long:
			if(longListener != null) longListener.onBtnClicked();
			break;
		case R.id.dialog_share_circle:
			// Tapping the selected share icon deselects it (-1) and greys only that icon; tapping
			// another icon selects it and resets the other two. Example: from 5, tapping QQ zone
			// gives 2 with circle grey and sina off, and tapping QQ zone again gives -1.
			if(selectShare==5){
				selectShare=-1;
				circleShare.setImageResource(R.drawable.umeng_socialize_wxcircle_gray);
			}else{
				circleShare.setImageResource(R.drawable.umeng_socialize_wxcircle);
				qzoneShare.setImageResource(R.drawable.umeng_socialize_qzone_off);
				sinaShare.setImageResource(R.drawable.umeng_socialize_sina_off);
				selectShare=5;
			}
			
			break;
		case R.id.dialog_share_qzon:
			if(selectShare==2){
				selectShare=-1;
				qzoneShare.setImageResource(R.drawable.umeng_socialize_qzone_off);
			}else{
				circleShare.setImageResource(R.drawable.umeng_socialize_wxcircle_gray);
				qzoneShare.setImageResource(R.drawable.umeng_socialize_qzone_on);
				sinaShare.setImageResource(R.drawable.umeng_socialize_sina_off);
				selectShare=2;
			}
			break;
		case R.id.dialog_share_sina:
			if(selectShare==0){
				selectShare=-1;
				sinaShare.setImageResource(R.drawable.umeng_socialize_sina_off);
			}else{
				circleShare.setImageResource(R.drawable.umeng_socialize_wxcircle_gray);
				qzoneShare.setImageResource(R.drawable.umeng_socialize_qzone_off);
				sinaShare.setImageResource(R.drawable.umeng_socialize_sina_on);
				selectShare=0;
			}
			break;
		default:
			break;
		}
	}
	public int getSelectShare(){
		return selectShare;
	}
	public void setSelectShare(int select){
		this.selectShare=select;
	}
	/**
	 * Hides the divider line above the long button and restyles the button with the given
	 * background drawable and text color resource.
	 */
	public void setLongSrc(int src,int colorid){
		buttonLine.setVisibility(View.INVISIBLE);
		longButton.setTextColor(context.getResources().getColor(colorid));
		longButton.setBackgroundResource(src);
	}

	/**
	 * Callback run by onClick when its button is tapped.
	 */
	public interface ButtonClickListener extends EventListener {
		public void onBtnClicked();
	}
	
	
}
