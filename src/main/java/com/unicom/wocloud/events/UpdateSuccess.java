/*
 * Holds no state, so an instance is identified only by its type.
 */
package com.unicom.wocloud.events;

public class UpdateSuccess {

}
