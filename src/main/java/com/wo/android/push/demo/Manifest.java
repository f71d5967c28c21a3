/*
 * Declares an empty final class that has no members.
 */
package com.wo.android.push.demo;

public final class Manifest {
}
