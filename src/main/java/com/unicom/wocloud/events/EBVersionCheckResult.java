/*
 * Event object that carries one version-check result in a public, mutable field.
 */
package com.unicom.wocloud.events;

import com.unicom.wocloud.result.VersionCheckResult;

public class EBVersionCheckResult {
    public VersionCheckResult result;
    public EBVersionCheckResult(VersionCheckResult result) {
        this.result = result;
    }
}
