package com.unicom.wocloud.utils.permissionUtils;

/**动态权限回调接口*/
public interface PermissionCallback extends IF {
    /**未通过且可以向用户询问解释原因*/
    void on_rationale(IF isConfirm);
}
