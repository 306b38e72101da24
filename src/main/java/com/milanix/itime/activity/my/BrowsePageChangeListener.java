/*
 * Updates the image browser's one-based page counter when the pager selects a page. The scroll
 * callbacks are left empty.
 */
package com.milanix.itime.activity.my;

import android.support.v4.view.ViewPager;

class BrowsePageChangeListener implements ViewPager.OnPageChangeListener {

    final ImgBrowseActivity activity;

    BrowsePageChangeListener(ImgBrowseActivity imgBrowseActivity) {
        activity = imgBrowseActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Selecting index 0 of 4 pictures shows "1/4". Unlike the album listener, no invite text
        // is toggled here.
        activity.picNumText.setText(new StringBuilder(String.valueOf(index + 1))
                .append("/").append(activity.picCount).toString());
    }
}
