/*
 * Serializable record of three public String fields with no methods or checks.
 */
package com.unicom.wocloud.model;

import java.io.Serializable;

public class RecoveryEntity implements Serializable{
    public String num;
    public String ts;
    public String device;
}
