/*
 * Keeps one crop rectangle in image pixels plus a matrix that maps it to view pixels.
 * computeLayout maps cropRect through that matrix on every call, so draw, getHit and handleMotion
 * always see the current on-screen position. getHit returns a bit set of edges, or MOVE.
 * handleMotion converts a view-pixel delta to image pixels, then either shifts the box back inside
 * imageRect or resizes it through growBy. setup must run before any other call, because imageRect
 * and cropRect start out null.
 */
package com.milanix.lib.cropimage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 图上的一个裁剪框：坐标以图片像素计，matrix 把它映射到视图上。拖框内移动，拖边缩放。
 */
public class HighlightView {
	/**
	 * The edge codes are single bits so that a corner hit can carry two of them, e.g. LEFT|TOP =
	 * 5.
	 */
	static final int GROW_NONE = 0;
	static final int GROW_LEFT_EDGE = 1;
	static final int GROW_RIGHT_EDGE = 2;
	static final int GROW_TOP_EDGE = 4;
	static final int GROW_BOTTOM_EDGE = 8;
	static final int MOVE = 16;
	/** 拖边的触摸容差（视图像素）与框的最小边长（图片像素） */
	private static final float HYSTERESIS = 20F;
	private static final float MIN_SIZE = 25F;

	private final View view;
	final Matrix matrix = new Matrix();
	private RectF imageRect;
	private RectF cropRect;
	private boolean maintainAspectRatio;
	private float aspectRatio;
	private boolean focused;
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HighlightView(View view) {
		this.view = view;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3F);
	}

	/** circle 时也保持长宽比 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		matrix.set(m);
		this.imageRect = new RectF(imageRect);
		// The caller's RectF is kept rather than copied, so moves and resizes change that object.
		this.cropRect = cropRect;
		this.maintainAspectRatio = circle || maintainAspectRatio;
		// The ratio comes from the starting box (300x200 gives 1.5), and growBy holds it when the
		// ratio is fixed.
		aspectRatio = cropRect.width() / cropRect.height();
	}

	public void setFocus(boolean focused) {
		this.focused = focused;
	}

	/** 以图片像素计的裁剪区 */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	/** 选中的框外面变暗、框线橙色；未选中只画黑框线 */
	void draw(Canvas canvas) {
		Rect r = computeLayout();
		if (focused) {
			canvas.save();
			canvas.clipOutRect(r);
			canvas.drawColor(0x7F000000);
			canvas.restore();
		}
		outlinePaint.setColor(focused ? 0xFFFF8A00 : 0xFF000000);
		canvas.drawRect(r, outlinePaint);
	}

	/** 视图坐标 (x, y) 落在哪条边（GROW_* 的组合）、框内（MOVE）或框外（GROW_NONE） */
	int getHit(float x, float y) {
		Rect r = computeLayout();
		// Limits edge hits to the edge's own span widened by HYSTERESIS, so a touch beside the far
		// extension of an edge line does not count.
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int hit = GROW_NONE;
		if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
			hit |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
			hit |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
			hit |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
			hit |= GROW_BOTTOM_EDGE;
		}
		// MOVE applies only when no edge was hit, so a touch inside the box within 20 pixels of an
		// edge resizes instead of moving.
		if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
			hit = MOVE;
		}
		return hit;
	}

	/** 手指在视图上移动了 (dx, dy)：按 edge 移动或缩放 */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		// Converts to image pixels by the ratio of the two widths. For example, a box 400 image
		// pixels wide shown 200 pixels wide doubles dx.
		dx *= cropRect.width() / r.width();
		dy *= cropRect.height() / r.height();
		if (edge == MOVE) {
			cropRect.offset(dx, dy);
			// Clamps the moved box inside imageRect: the first offset pulls it back from the left
			// or top edge, the second from the right or bottom.
			cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
			cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
					Math.min(0, imageRect.bottom - cropRect.bottom));
		} else if (edge != GROW_NONE) {
			// Dragging a left or top edge outward gives a negative delta, so it is negated to mean
			// growth. growBy expands both opposite sides, so dragging the right edge 10 image
			// pixels widens the box by 20.
			growBy((edge & GROW_LEFT_EDGE) != 0 ? -dx : (edge & GROW_RIGHT_EDGE) != 0 ? dx : 0,
					(edge & GROW_TOP_EDGE) != 0 ? -dy : (edge & GROW_BOTTOM_EDGE) != 0 ? dy : 0);
		}
		view.invalidate();
	}

	/** 两边各外扩 dx、上下各外扩 dy；超出图片或小于最小边长时不变 */
	private void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				// With a fixed ratio the other axis follows, e.g. dx 15 at ratio 1.5 gives dy 10.
				dy = dx / aspectRatio;
			} else {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		r.inset(-dx, -dy);
		// A step that would break the size limits is dropped whole rather than clamped, so the box
		// stays as it was.
		if (r.width() < MIN_SIZE || r.height() < MIN_SIZE || r.width() > imageRect.width()
				|| r.height() > imageRect.height()) {
			return;
		}
		// Shifts a box that grew past an image edge back inside; the size check above guarantees
		// it fits.
		r.offset(Math.max(0, imageRect.left - r.left) + Math.min(0, imageRect.right - r.right),
				Math.max(0, imageRect.top - r.top) + Math.min(0, imageRect.bottom - r.bottom));
		cropRect.set(r);
	}

	/** 裁剪框在视图上的位置 */
	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		// draw and getHit compare against these rounded whole-pixel bounds.
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}
}
