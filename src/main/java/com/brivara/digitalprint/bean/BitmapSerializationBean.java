package com.brivara.digitalprint.bean;

import java.io.Serializable;

/**
 * A page picture in a form that can be put in an Intent; the photo book editor only declares
 * a map of them.
 */
public class BitmapSerializationBean implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
}
