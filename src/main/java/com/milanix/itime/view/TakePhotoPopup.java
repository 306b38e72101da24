/*
 * Builds a menu popup with up to three rows, each made of a layout and its label, plus a small
 * point indicator image. The constructor inflates the content once and caches the row views.
 * Callers then set row text, icons, colours and click handlers before calling show, which creates
 * the PopupWindow lazily and reuses it on later calls. Clicks on each row go to OneClickListener,
 * TwoClickListener or ThreeClickListener, which pass them on to the caller's OnBtnClickListener.
 */
package com.milanix.itime.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.lib.util.PreferenceUtil;

public class TakePhotoPopup {
    private PopupWindow popupWindow;
    private Context context;
    private RelativeLayout reportLayout;
    private RelativeLayout attendLayout;
    private RelativeLayout delLayout;
    private TextView reportText;
    private TextView attendText;
    private TextView delText;
    private View contentView;
    private BaseApplication app;
    private ImageView pointImg;

    /**
     * The application context must be a BaseApplication, or this cast throws.
     */
    public TakePhotoPopup(Context context) {
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_takephoto, null);
        pointImg= (ImageView) contentView.findViewById(R.id.li_point);
        reportLayout = (RelativeLayout) contentView
                .findViewById(R.id.li_report_pop);
        reportText = (TextView) contentView
                .findViewById(R.id.pop_txt_report);
        attendLayout = (RelativeLayout) contentView
                .findViewById(R.id.li_attend_pop);
        attendText = (TextView) contentView
                .findViewById(R.id.pop_txt_attend);
        delLayout = (RelativeLayout) contentView
                .findViewById(R.id.li_del_pop);
        delText = (TextView) contentView
                .findViewById(R.id.pop_txt_del);
        // Only the first row starts hidden; setOneTxt makes it visible, while the other rows keep
        // the visibility their layout gives them.
        reportLayout.setVisibility(View.GONE);
    }

    public void setOneTxt(String txt) {
        reportLayout.setVisibility(View.VISIBLE);
        reportText.setText(txt);
    }

    public void setTwoTxt(String txt) {
        attendLayout.setVisibility(View.VISIBLE);
        attendText.setText(txt);
    }

    public void setThreeTxt(String txt) {
        delLayout.setVisibility(View.VISIBLE);
        delText.setText(txt);
    }

    /**
     * Despite its name, this greys out the text of all three rows.
     */
    public void setOneColor() {
        reportText.setTextColor(context.getResources().getColor(
                R.color.lightgray));
        attendText.setTextColor(context.getResources().getColor(
                R.color.lightgray));
        delText.setTextColor(context.getResources().getColor(
                R.color.lightgray));
    }

    public void setOneImg(int resId) {
        Drawable report_v2 = context.getResources().getDrawable(
                resId);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set here
        // to its minimum size; without them the icon would not appear.
        report_v2.setBounds(0, 0, report_v2.getMinimumWidth(),
                report_v2.getMinimumHeight());
        reportText.setCompoundDrawables(report_v2, null, null, null);
        // Adds 10 pixels between the icon and the label.
        reportText.setCompoundDrawablePadding(10);
    }

    public void setTwoImg(int resId) {
        Drawable report_v2 = context.getResources().getDrawable(
                resId);
        report_v2.setBounds(0, 0, report_v2.getMinimumWidth(),
                report_v2.getMinimumHeight());
        attendText.setCompoundDrawables(report_v2, null, null, null);
        attendText.setCompoundDrawablePadding(10);
    }

    public void setThreeImg(int resId) {
        Drawable report_v2 = context.getResources().getDrawable(
                resId);
        report_v2.setBounds(0, 0, report_v2.getMinimumWidth(),
                report_v2.getMinimumHeight());
        delText.setCompoundDrawables(report_v2, null, null, null);
        delText.setCompoundDrawablePadding(10);
    }

    /**
     * Only the first call configures the window; later calls reuse it, so the width set here stays
     * at its first-call value.
     */
    public void show(View pa) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A background drawable combined with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            Display d = ((Activity) context).getWindow()
                    .getWindowManager().getDefaultDisplay();
            // Example: a display 1080 pixels wide gives a popup 360 pixels wide.
            popupWindow.setWidth(d.getWidth() / 3);
            int[] location = new int[2];
            pa.getLocationOnScreen(location);
        }
        // The point is shown only when the user preference is null or empty and the application's
        // want state is not 1; it is recomputed on every show.
        if(TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("uu_isclickrelease",context))&&app.getWantState()!=1){
            pointImg.setVisibility(View.VISIBLE);
        }else{
            pointImg.setVisibility(View.GONE);
        }
        // An x offset equal to the anchor's width puts the popup's left edge at the anchor's right
        // edge, just below it.
        popupWindow.showAsDropDown(pa, pa.getWidth(), 0);
    }
    /**
     * Overrides the point's visibility only until the next show recomputes it.
     */
    public void showPoint(boolean s){
        if(s){
            pointImg.setVisibility(View.VISIBLE);
        }else{
            pointImg.setVisibility(View.GONE);
        }
    }
    /**
     * Requires show to have run once, since popupWindow is null until then.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    public interface OnBtnClickListener {
        public void onBtnClick(View v);
    }

    /**
     * Each call replaces the first row's click handler; a null listener makes its clicks do
     * nothing.
     */
    public void setOneClick(final OnBtnClickListener listener) {
        reportLayout.setOnClickListener(new OneClickListener(this, listener));
    }

    public void setTwoClick(final OnBtnClickListener listener) {
        attendLayout.setOnClickListener(new TwoClickListener(this, listener));
    }

    public void setThreeClick(final OnBtnClickListener listener) {
        delLayout.setOnClickListener(new ThreeClickListener(this, listener));
    }
}
