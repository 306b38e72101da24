/*
 * Plays an animated GIF as an android.graphics.Movie, decoded from a raw resource set in XML or
 * code, from a stream, or handed in ready-made. Measuring shrinks the movie uniformly to fit the
 * parent's limits, and layout centres it. Each onDraw takes the frame time from uptime modulo the
 * movie duration, draws that frame scaled, and posts the next redraw while the view is visible and
 * not paused. The visibility callbacks and setPaused restart this redraw loop, and setMovieTime
 * chooses the frame shown while paused.
 */
package com.milanix.itime.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.milanix.itime.R;
import com.milanix.lib.cropimage.CropUtil;

import java.io.InputStream;

public class GifMovieView extends View {
    private Movie movie;
    /**
     * Raw resource id of the movie, or -1 when no src attribute was given.
     */
    private int movieResId;
    /**
     * Uptime in ms that maps to frame time 0; 0 means playback has not started, so updateTime
     * takes the current uptime as the start.
     */
    private long movieStartTime;
    /**
     * Position inside the movie in ms, wrapped into 0 to duration-1 by updateTime but stored as
     * given by setMovieTime.
     */
    private int currentTime = 0;
    /**
     * Uniform factor of at most 1 set in onMeasure and applied to the canvas in drawFrame.
     */
    private float scale;
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Offset in view pixels that centres the scaled movie, computed in onLayout.
     */
    private float movieX;
    private float movieY;
    /**
     * Read on every onDraw to decide whether time advances and the redraw loop continues.
     */
    private volatile boolean paused = false;
    /**
     * Gates invalidateIfVisible, so the redraw loop stops while the view, its window or the screen
     * is hidden.
     */
    private boolean visible = true;

    /**
     * Fallback cycle length in ms for movies that report a duration of 0, because the modulo in
     * updateTime needs a non-zero divisor.
     */
    private static final int defaultDuration = 1 * 1000;

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public GifMovieView(Context context) {
        this(context, null);
    }

    /**
     * 函数功能：在*.xml中使用时调用的构造函数
     */
    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 函数功能：初始化方法，读取属性并创建Movie对象
     * @param context
     * @param attrs
     * @param defStyle
     */
    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // 兼容api11以上版本的GIF播放
        if (Build.VERSION.SDK_INT >= 11) {
            // On API 11 and above the view is put on a software layer, so Movie.draw goes through
            // a software canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 步骤1：得到设置的属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);
        // The value -1 marks a missing src; movie then stays null and onMeasure falls back to the
        // suggested minimum size.
        movieResId = ta.getResourceId(R.styleable.GifMoviewView_src, -1);
        paused = ta.getBoolean(R.styleable.GifMoviewView_paused, false);
        ta.recycle();

        // 创建Movie对象
        if (movieResId != -1) {
            movie = decodeRawResource(movieResId);
        }
    }

    /**
     * Decodes the whole raw resource into a Movie and closes the stream in finally, even if
     * decoding throws.
     */
    private Movie decodeRawResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            CropUtil.closeSilently(is);
        }
    }

    /**
     * 函数功能：设置Movie对象
     *
     * @param movieResId
     *           资源ID
     */
    public void setMovieResource(int movieResId) {
        this.movieResId = movieResId;
        // requestLayout is needed because a new movie may differ in size, which changes scale and
        // the centring offsets.
        movie = decodeRawResource(movieResId);
        requestLayout();
    }

    /**
     * 函数功能：传递一个文件流过来
     * @param is
     */
    public void setMovieInstrem(InputStream is) {
        // Unlike decodeRawResource, this does not close the stream; the caller still owns it.
        movie = Movie.decodeStream(is);
        requestLayout();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public Movie getMovie() {
        return movie;
    }

    /**
     * 函数功能：设置播放时间
     * @param time
     */
    public void setMovieTime(int time) {
        currentTime = time;
        invalidate();// 调用onDraw(Canvas canvas)
    }

    /**
     * 函数功能：设置是否暂停
     *
     * @param paused
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Back-dates the start by the current position so playback resumes on the same frame:
            // at uptime 10000 with currentTime 300 the start becomes 9700, and the next updateTime
            // yields 300 again.
            movieStartTime = android.os.SystemClock.uptimeMillis() - currentTime;
        }
        invalidate();
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * 函数功能：重载onMeasure，计算自身的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果Movie对象存在
        if (movie != null) {
            // 获取Gif原始宽
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH = 1f;
            float scaleW = 1f;

            // 测量模式
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            // Only a bounded mode (EXACTLY or AT_MOST) caps the width, and a movie narrower than
            // the limit keeps scaleW at 1, so the movie is never enlarged.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            // 测量模式
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            // gif不变形
            scale = 1f / Math.max(scaleW, scaleH);
            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
            // 这个比例可以设置宽和高
            setMeasuredDimension(scaledWidth, scaledHeight);

        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(),
                    getSuggestedMinimumHeight());
        }
    }

    /**
     * 函数功能：在onMeasure之后调用
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the movie when the parent assigns more space than was measured; the offset is 0
        // when the sizes match.
        movieX = (getWidth() - scaledWidth) / 2f;
        movieY = (getHeight() - scaledHeight) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie localMovie = movie;
        if (localMovie != null) {
            // While playing, each pass advances time, draws, then schedules the next onDraw, which
            // forms the animation loop; while paused only the frame at currentTime is drawn and
            // nothing is rescheduled.
            if (!paused) {// 不停顿
                updateTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {// 停顿
                drawFrame(canvas);
            }
        }
    }

    /**
     * 函数功能：刷新时调用，兼容API16
     */
    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            // postInvalidateOnAnimation, available from API 16, ties the next redraw to the
            // display's frame timing; older versions invalidate directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     *
     * 函数功能：从初始至今的播放时间位置
     */
    private void updateTime() {
        // 存储从系统启动至今的毫秒数
        final long time = android.os.SystemClock.uptimeMillis();
        // 开始时间为0，表示第一次Gif动画
        if (movieStartTime == 0) {
            movieStartTime = time;
        }
        // Gif动画播放至此，已有多少毫秒
        int dur = movie.duration();
        if (dur == 0) {// 0显然不合适，所以，默认时间持续1秒
            dur = defaultDuration;
        }
        // 利用取余算法，设置currentTime
        currentTime = (int) ((time - movieStartTime) % dur);
    }

    /**
     * 函数功能：具体的绘制方法，缩放后绘制当前帧
     * @param canvas
     */
    private void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        // save and restore keep the scale from carrying over into later drawing on the same
        // canvas.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        // The canvas is already scaled, so the view-space offsets are divided by scale to land at
        // movieX and movieY; an offset of 50 at scale 0.5 is drawn at 100 in movie space.
        movie.draw(canvas, movieX / scale, movieY / scale);
        canvas.restore();
    }

    /**
     * 函数功能：屏幕状态改变时调用
     * @param screenState
     */
    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // The screen turning off stops the redraw loop, and turning it on restarts it through
        // invalidateIfVisible.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    /**
     * 函数功能：视图的可见性改变
     * @param changedView
     * @param visibility
     */
    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility callback overwrites visible with its own state, so the latest event
        // decides whether the loop runs.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    /**
     * 函数功能：窗口可见性改变
     * @param visibility
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }
}
