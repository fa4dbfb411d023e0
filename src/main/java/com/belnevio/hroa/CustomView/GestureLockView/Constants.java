/*
 * Integer codes for the three states a gesture-lock point can be drawn in: normal, selected and
 * wrong.
 */
package com.belnevio.hroa.CustomView.GestureLockView;

public class Constants {
    /**
     * 手势密码在正常状态
     */
    public static final int POINT_STATE_NORMAL = 0;

    /**
     * 手势密码被选中
     */
    public static final int POINT_STATE_SELECTED = 1;

    /**
     * 手势密码选中错误
     */
    public static final int POINT_STATE_WRONG = 2;
}
