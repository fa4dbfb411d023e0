package com.belnevio.hroa.CustomView.swipemenu;

/**
 * 通过实现并调用SwipeMenuListView的setMenuCreator(SwipeMenuCreator)对其进行初始化
 */
public interface SwipeMenuCreator {

    /**
     * 为SwipeMenu创建菜单对象
     * menu 需要构造的菜单
     */
    void create(SwipeMenu menu);
}
