package com.milanix.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob. A tap toggles it; every change except
 * setInitState is reported to the ChangeListener.
 */
public class SlipButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean on;
	private ChangeListener listener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnChangedListener(ChangeListener listener) {
		this.listener = listener;
	}

	/** Sets the state without a callback. */
	public void setInitState(boolean on) {
		this.on = on;
		invalidate();
	}

	public void setState(boolean on) {
		setInitState(on);
		if (listener != null) listener.OnChanged(on);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) setState(!on);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(on ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? getWidth() - r : r, r, r - 2, paint);
	}
}
