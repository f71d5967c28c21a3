package com.unicom.wocloud.utils.permissionUtils;

/**动态权限回调接口*/
public interface IF {
    /**表示已经获得了权限，可以进行后续操作了*/
    void on_granted();
    /**被拒绝了*/
    void on_denied();
}
