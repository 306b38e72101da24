package com.milanix.itime.adapter;

import android.text.method.LinkMovementMethod;

/**
 * Lets the topic span in a post text receive taps.
 */
class HashtagMovementMethod extends LinkMovementMethod {
}
