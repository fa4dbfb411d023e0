package com.belnevio.hroa.CustomView.pickerview.lib;

/**
 * Register on a WheelView to learn when its current item index changes.
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮值改变监听
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
