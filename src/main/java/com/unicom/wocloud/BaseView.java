package com.unicom.wocloud;

/**
 * MVP 中 View 的基础接口：Presenter 创建后把自己交给界面
 */
public interface BaseView<T> {

    /**
     * T is the presenter type this view is given.
     */
    void setPresenter(T presenter);
}
