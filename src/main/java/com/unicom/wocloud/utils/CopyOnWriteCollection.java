package com.unicom.wocloud.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A collection that may be changed while another thread walks over it (listener lists): each
 * change makes a new copy, a walk goes over the copy it started on.
 */
public class CopyOnWriteCollection<E> extends CopyOnWriteArrayList<E> {
}
