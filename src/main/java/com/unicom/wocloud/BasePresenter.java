package com.unicom.wocloud;

/**
 * MVP 中 Presenter 的基础接口：界面就绪后调用 start 开始加载
 */
public interface BasePresenter {

    /**
     * Takes no arguments; the presenter starts from what it already holds.
     */
    void start();
}
