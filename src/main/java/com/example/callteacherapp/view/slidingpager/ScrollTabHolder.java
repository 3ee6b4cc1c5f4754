package com.example.callteacherapp.view.slidingpager;

import android.widget.AbsListView;

/**
 * These are scroll callbacks between the adapter pages and the scroll view. pagePosition tells
 * which page adapter position is reporting.
 */
public interface ScrollTabHolder {

    /**
     * page  滚动的时候
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     * @param pagePosition  page adapter position
     */
    void onScroll(AbsListView view, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount, int pagePosition);

    /**
     * scrollView consume  滚动的时候回调
     * @param position
     */
    void adjustScroll(int position);

    /**
     * ScrollView(Category) 滚动的时候
     * @param header
     * @param stopreset
     * @param position
     * @param locationY
     */
    void onHeaderScroll(boolean header,
                        boolean stopreset, int position, int locationY);
}
