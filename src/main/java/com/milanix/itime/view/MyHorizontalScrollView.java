/*
 * Horizontal scroller that snaps to pages. On each measure it collects the left edges of its first
 * child's sub-views as page offsets. On release, a long enough sideways swipe moves one page back
 * or forward, and anything shorter returns to the current page. The current page is read from the
 * host activity passed to setContext and written back to it when that host is one of two specific
 * activity types.
 */
package com.milanix.itime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.NearActivity;
import com.milanix.lib.util.DebugLog;

import java.util.ArrayList;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private Context context;

	private int childCount =0;
	private ViewGroup container =null;
	private int touchDownX = 0;
	private int touchDownY = 0;
	private int currentPage = 0;

	/**
	 * Left positions of the container's children that have a non-zero width, in child order; an
	 * index here is a page number.
	 */
	private ArrayList<Integer> pageOffsets = new ArrayList<Integer>();

	public MyHorizontalScrollView(Context context) {
		super(context);
		hideScrollBar();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hideScrollBar();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		hideScrollBar();
	}

	private void hideScrollBar() {
		setHorizontalScrollBarEnabled(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		receiveChildInfo();
	}
	
	public void receiveChildInfo(){
		pageOffsets.clear();
		container = (ViewGroup) this.getChildAt(0);
		if (container != null) {
			childCount = container.getChildCount();
			for(int i = 0;i<childCount;i++){
				// Children of zero width, such as those not yet laid out, get no offset.
				if(container.getChildAt(i).getWidth()>0){
					pageOffsets.add(container.getChildAt(i).getLeft());
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
		// ACTION_DOWN records the touch point and then falls through to default, so the base class
		// still handles the down event.
		default:
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(context instanceof IWantActivity){
				// currentPage is the host's getItemVisible() minus one; without a matching host it
				// keeps its last value.
				currentPage = ((IWantActivity)context).getItemVisible()-1;
			}else if(context instanceof NearActivity){
				currentPage = ((NearActivity)context).getItemVisible()-1;
			}
			DebugLog.error("MyHorizontalScrollView ACTION_CANCEL currentPage="+currentPage);
			// A swipe counts when horizontal travel exceeds a fifth of the width and vertical
			// travel stays under half the height: in a 1000x400 view, dx 250 with dy 50 qualifies,
			// but dx 150 does not.
			if (Math.abs(ev.getX() - touchDownX) > getWidth() / 5&& Math.abs(ev.getY() - touchDownY) < getHeight() / 2) {
				// A positive dx means the finger moved right, which brings in the previous page.
				if (ev.getX() - touchDownX > 0) {
					DebugLog.error("MyHorizontalScrollView 上一页");
					scrollBackward();
				} else {
					DebugLog.error("MyHorizontalScrollView 下一页");
					scrollForward();
				}
			} else {
				DebugLog.error("MyHorizontalScrollView 不动");
				scrollToCurrentPage();
			}
			// Returning true skips the base class's own release handling, so only the snap scroll
			// applies.
			return true;
		}
	}

	private void scrollToCurrentPage() {
		if(pageOffsets.size()>0){
			this.smoothScrollTo(pageOffsets.get(currentPage), 0);
		}
	}

	private void scrollForward() {
		// Stops at the last page; at either end no scroll or host update happens.
		if (currentPage < childCount - 1&&pageOffsets.size()>0) {
			currentPage++;
			this.smoothScrollTo(pageOffsets.get(currentPage), 0);
			// The new index is passed to the host's setItemVisible.
			if(context instanceof IWantActivity){
				((IWantActivity)context).setItemVisible(currentPage);
			}else if(context instanceof NearActivity){
				((NearActivity)context).setItemVisible(currentPage);
			}
		}
	}

	private void scrollBackward() {
		if (currentPage > 0&&pageOffsets.size()>0) {
			currentPage--;
			this.smoothScrollTo(pageOffsets.get(currentPage), 0);
			if(context instanceof IWantActivity){
				((IWantActivity)context).setItemVisible(currentPage);
			}else if(context instanceof NearActivity){
				((NearActivity)context).setItemVisible(currentPage);
			}
		}
	}
	
	public void nextPage(){
		scrollForward();
	}
	
	public void prePage(){
		scrollBackward();
	}
	/**
	 * Must be called for the host to be read and updated, because the constructors do not store
	 * the context in this field.
	 */
	public void setContext(Context context){
		this.context = context;
	}
}
