package com.milanix.itime.view;

import android.support.v4.view.ViewPager;

/**
 * Page indicator that follows the pages of a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * Binds like setViewPager(view), but starts at initialPosition.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Call this after the pager's page count changes.
     */
    public void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
