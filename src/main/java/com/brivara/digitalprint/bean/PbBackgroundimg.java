/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.brivara.digitalprint.bean;

public class PbBackgroundimg {

}
