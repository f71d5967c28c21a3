package com.wo.android.push.demo;

/**
 * Empty class; no attribute ids are defined.
 */
public final class R$attr {
}
