package com.example.callteacherapp.view.timePicker;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The “onScrollingStarted” and “onScrollingFinished” methods should be called
 * when responsible UI elements are touched/released.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
