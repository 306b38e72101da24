package com.milanix.itime.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items; dragging it moves the current (middle) item, which carries the label.
 */
public class WheelView extends View {
	private static final int ROWS = 5;
	/** Text size in px. */
	public int TEXT_SIZE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private NumericWheelAdapter adapter;
	private int current;
	private boolean cyclic;
	private String label;
	private float lastY, offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Keeps the current item, or the last one if the new adapter is shorter. */
	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		current = Math.min(current, adapter.getItemsCount() - 1);
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != current) {
			int old = current;
			current = index;
			for (OnWheelChangedListener listener : listeners) listener.onChanged(this, old, index);
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(TEXT_SIZE * 2 * ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) return;
		paint.setTextSize(TEXT_SIZE);
		float rowHeight = getHeight() / (float) ROWS, middle = getHeight() / 2f;
		int count = adapter.getItemsCount();
		for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
			int index = current + i;
			if (cyclic) index = (index % count + count) % count;
			else if (index < 0 || index >= count) continue;
			String text = adapter.getItem(index) + (i == 0 && label != null ? label : "");
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, middle + i * rowHeight + offset + TEXT_SIZE / 3f, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, paint);
		canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = getHeight() / (float) ROWS;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && adapter != null) {
			offset += event.getY() - lastY;
			lastY = event.getY();
			int steps = Math.round(offset / rowHeight);
			if (steps != 0) {
				setCurrentItem(current - steps);
				offset -= steps * rowHeight;
			}
		} else {
			offset = 0;
		}
		invalidate();
		return true;
	}
}
