/*
 * Fits the image into the view, draws the crop boxes over it and turns touches into moves or
 * resizes of one box. center builds a single fit-and-center matrix and copies it into every box in
 * mHighlightViews. The boxes therefore keep their coordinates in image pixels, while drawing and
 * hit-testing work in view pixels. A touch down selects a box, and move events pass their deltas
 * to that box until the finger lifts or the gesture is cancelled.
 */
package com.milanix.lib.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.milanix.itime.activity.msg.CropImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪页的图片视图：图片按比例缩放到视图内（不另行缩放），上面画裁剪框并处理拖动。
 * 有几个人脸框待选时，先点中的那个成为裁剪框。
 */
public class CropImageView extends ImageView {
	public final List<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
	/**
	 * The box being dragged. It is set on touch down and cleared on up or cancel, and moves that
	 * arrive while it is null are ignored.
	 */
	private HighlightView motionHighlight;
	private int motionEdge;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageBitmap(bitmap);
		// Does nothing until the view has a size; onLayout calls center again once it does.
		center(true, true);
	}

	public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp) {
		setImageBitmapResetBase(bitmap.getBitmap(), resetSupp);
	}

	/** 图片总是按比例缩放到视图内，没有另外的放大 */
	public float getScale() {
		return 1F;
	}

	/** 把图片按比例缩放到视图内，并在给定方向上居中；各裁剪框随之更新 */
	public void center(boolean horizontal, boolean vertical) {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio makes both sides fit. For example, a 2000x1000 image in a 1000x1000
		// view gives min(0.5, 1) = 0.5, so the picture shows at 1000x500 and, centered vertically,
		// is shifted down by 250.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(horizontal ? (getWidth() - d.getIntrinsicWidth() * scale) / 2 : 0,
				vertical ? (getHeight() - d.getIntrinsicHeight() * scale) / 2 : 0);
		setImageMatrix(m);
		for (HighlightView hv : mHighlightViews) {
			hv.matrix.set(m);
		}
		invalidate();
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		center(true, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : mHighlightViews) {
			hv.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (HighlightView hv : mHighlightViews) {
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge != HighlightView.GROW_NONE) {
					// Assumes the view's context is CropImageActivity; any other context throws
					// ClassCastException here.
					CropImageActivity activity = (CropImageActivity) getContext();
					if (activity.mWaitingToPick) {
						// Only the first box hit is taken. Clearing the list during the for-each
						// is safe only because the loop breaks right after.
						mHighlightViews.clear();
						add(hv);
						hv.setFocus(true);
						activity.mCrop = hv;
						activity.mWaitingToPick = false;
					}
					motionHighlight = hv;
					motionEdge = edge;
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionHighlight != null) {
				// The deltas are in view pixels; handleMotion scales them to image pixels.
				motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionHighlight = null;
			break;
		}
		// Consumes every event so that the later move and up events of the gesture arrive here.
		return true;
	}
}
