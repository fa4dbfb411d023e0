package com.belnevio.hroa.CustomView.pickerview.lib;

/**
 * Supplies wheel rows as strings, indexed from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter {
    /**
     * 获取Item 数量
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 根据index获取 item
     *
     * @param index the item index 索引
     * @return 第 i 个item
     */
    String getItem(int index);

    /**
     * 获取最大的长度
     */
    int getMaximumLength();
}
