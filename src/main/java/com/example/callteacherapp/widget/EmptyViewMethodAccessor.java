package com.example.callteacherapp.widget;

import android.view.View;

/**
 * This lets callers choose between the PullToRefreshBase path and the plain AdapterView path.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls PullToRefreshBase's internal setEmptyView function, bypassing any
     * overrides
     *
     * @param emptyView - Empty View to be used
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Calls AdapterView.setEmptyView()
     *
     * @param emptyView - Empty View to be used
     */
    public void setEmptyView(View emptyView);
}
