/*
 * Wraps a row layout whose children (a container, a left title, a right text and a right indicator
 * image) are looked up by id once inflation finishes, and offers setters that forward to them.
 * Every setter relies on onFinishInflate having run first, because the fields stay null until
 * then.
 */
package com.milanix.itime.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.R;

public class MoreLineLay extends RelativeLayout{

	private RelativeLayout container;
	private TextView  titleView;
	private ImageView rightImageView;
	private TextView rightTextView;
	private Context context;

	public MoreLineLay(Context context ) {
		this(context,null);
		this.context = context;
	}
	
	public MoreLineLay(Context context,AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		// Each of these ids must be present among this layout's inflated children for the setters
		// below to work.
		container = (RelativeLayout) findViewById( R.id.control_more_layout );
		titleView = (TextView) findViewById( R.id.control_more_lefttxt );
		rightTextView = (TextView) findViewById(R.id.control_more_right);
		rightImageView = (ImageView) findViewById(R.id.control_more_rightimg);
	}
	public void setTitle( String title ){
		titleView.setText( title );
	}

	public void setRightTxtIsLeft(boolean isLeft){
		if(isLeft){
			// Only moves the text to the left; passing false leaves the current gravity as it is.
			rightTextView.setGravity(Gravity.LEFT);
		}
	}

	public void setTitleColor( int color ){
		titleView.setTextColor( color );
	}
	
	public void setTitleSize( float textSize ){
		// The size is taken in raw pixels, not in scaled sp.
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_PX , textSize );
	}

	public void setRightTxt( String  text ){
		rightTextView.setVisibility(View.VISIBLE);
		// Also makes the right text visible, and parses the text as HTML, so markup is rendered
		// instead of shown.
		rightTextView.setText(Html.fromHtml(text));
	};


	public  void  setRightColor( int color ){ rightTextView.setTextColor( color ); }



	public String GetRightTxt(){
		// Returns an empty string instead of null when the right text is unset or empty.
		return (rightTextView.getText()==null||"".equals(rightTextView.getText().toString()))?"":rightTextView.getText().toString();
	}
	
	public void setbackgroung( int resId ){
		container.setBackgroundResource( resId );
	}

	/**
	 * 一个无数字的红点
	 * @param ShowPoint
	 */
	public void ShowPoint(boolean ShowPoint){
		if(ShowPoint){
			rightImageView.setVisibility(View.VISIBLE);
		}else{
			rightImageView.setVisibility(View.GONE);
		}
	}

	//隐藏红点
	public void hideRedPoint(){
		rightImageView.setVisibility(GONE);
	}

	public void setIsClickable( boolean isClickable ){
		container.setClickable( isClickable );
		// Both flags follow the argument, so the row container is either fully interactive or not
		// at all.
		container.setEnabled(isClickable);
	}
	
	public void setBtnClick( ButtonClickListener mClickListener ){
		
		MoreLineClickHandler mHandler = new MoreLineClickHandler( this , mClickListener );
		container.setOnClickListener( mHandler );
	}

	/**
	 * Both click setters install their listener on the same container, so whichever is called last
	 * replaces the other.
	 */
	public void setBtn1Click( ButtonClickListener mClickListener ){

		MoreLineClickWrapper mHandler = new MoreLineClickWrapper(this,mClickListener);
		container.setOnClickListener(mHandler);
	}
	
	public interface ButtonClickListener{
		public void onBtnClick( View mView );
	}

}
