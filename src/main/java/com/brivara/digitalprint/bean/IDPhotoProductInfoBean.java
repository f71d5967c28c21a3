/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.brivara.digitalprint.bean;

public class IDPhotoProductInfoBean {

}
