package com.unicom.wocloud.localphoto;

import android.net.Uri;

import java.util.TreeMap;

/**
 * The local pictures chosen on the album screen, by their media store id.
 */
public class SelectedTreeMap extends TreeMap<Long, Uri> {
}
