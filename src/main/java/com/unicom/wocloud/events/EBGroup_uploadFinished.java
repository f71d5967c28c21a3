/*
 * Declares no members, so an instance carries nothing beyond its type.
 */
package com.unicom.wocloud.events;

public class EBGroup_uploadFinished {

}
