/*
 * Callback for a change notice that carries one boolean, isInit.
 */
package com.milanix.itime.view;

public interface ChangeListener {
	void OnChanged(boolean isInit);
}
