package com.example.callteacherapp.view.timePicker;

/**
 * Numeric Wheel adapter.
 * Wheel adpater 适配器的接口
 * 主要支持获取项目数量
 * 考虑到更多的是数字的关系
 * 设计了一个获取项目同一长度
 */
public interface WheelAdapter {

    /**
     * 获取项目的个数
     *
     * @return
     */
    int getItemsCount();

    /**
     * 获取对应位置的额项目的字符串
     *
     * @param index
     * @return
     */
    String getItem(int index);

    /**
     * 最长项的长度
     *
     * @return the maximum length of item texts or -1 if not needed
     */
    int getMaximumLength();

}
