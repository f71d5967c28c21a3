/*
 * Holds one shared string constant naming the session identifier.
 */
package com.evberia.wocloud.util;

public class StaticVariables {

    public static final String J_SESSION_ID = "jsessionId";

}
