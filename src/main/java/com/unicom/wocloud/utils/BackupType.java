/*
 * Lists five backup kinds as an enum, in a fixed declaration order.
 */
package com.unicom.wocloud.utils;

/**
 * 常量参数
 *
 */
public enum BackupType {
    NORMAL,
    PHOTO,
    VIDEO,
    CONTACT,
    SMS,
}
