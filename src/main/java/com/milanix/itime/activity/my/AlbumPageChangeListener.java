/*
 * Keeps the album activity's page counter in step with the pager, and shows its invite text only
 * on the last page of a short album. The two scroll callbacks do nothing.
 */
package com.milanix.itime.activity.my;

import android.support.v4.view.ViewPager;
import android.view.View;

class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {

    final ImgAlbumActivity activity;

    AlbumPageChangeListener(ImgAlbumActivity imgAlbumActivity) {
        activity = imgAlbumActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // The counter is one-based, so selecting index 2 of 5 pictures shows "3/5".
        activity.picNumText.setText(new StringBuilder(String.valueOf(index + 1)).append("/").append(activity.picCount).toString());

        // With 5 pictures, index 4 shows the invite. With 8 or more pictures it stays hidden on
        // every page.
        if ((index + 1) == activity.picCount && activity.picCount < 8) {
            activity.inviteText.setVisibility(View.VISIBLE);
        } else {
            activity.inviteText.setVisibility(View.INVISIBLE);
        }
    }

}
