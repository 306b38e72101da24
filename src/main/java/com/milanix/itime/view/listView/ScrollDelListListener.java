package com.milanix.itime.view.listView;

/**
 * The same listener under the name MsgActivity uses.
 */
public interface ScrollDelListListener extends ScrollDelListener {
}
