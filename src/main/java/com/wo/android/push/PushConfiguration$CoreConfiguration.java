package com.wo.android.push;

import com.jalnovia.android.push.PushActions;

/**
 * Adds nothing; the static configuration of PushActions is set through this name.
 */
class PushConfiguration$CoreConfiguration extends PushActions {
}
