/*
 * An IOException subtype with no added state, so any IOException handler also catches it.
 */
package com.unicom.wocloud.exception;

import java.io.IOException;

public class NotAuthorizedCallException extends IOException {

    private static final long serialVersionUID = 1L;

}
