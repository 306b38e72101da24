package com.milanix.itime.view.listView;

/**
 * Host of a ScrollDelListView. Positions are list positions (the header row is 0).
 */
public interface ScrollDelListener {
	/** Whether the row at position may be swiped open. */
	boolean isCandelete(int position);

	/** The row at position was swiped open, showing its buttons. */
	void onDelete(int position);

	/** The open row was closed again. */
	void onBack();
}
