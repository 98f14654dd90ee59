/*
 * Callback that reports a tap on the splash page at index p.
 */
package com.brinevan.anyvid.custom.slpash;

public interface OnSelectedListener {
	public void onSelected(int p);
}
