package com.wo.android.push;

import com.jalnovia.android.push.BaseConfiguration;

class PushConfiguration$CoreConfiguration extends BaseConfiguration {
}
