package com.unicom.wocloud;

/**
 * 宿主界面实现，接收其中 Fragment 发来的消息
 */
public interface OnFragmentInteractionListener {

    /**
     * The message is a plain string whose meaning fragment and host agree on.
     */
    void onFragmentInteraction(String message);
}
