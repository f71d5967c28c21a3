package com.wo.android.push.demo;

public final class R {
}
