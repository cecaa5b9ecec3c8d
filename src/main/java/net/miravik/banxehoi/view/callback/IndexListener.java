/*
 * Callback that reports a selected position as an int index.
 */
package net.miravik.banxehoi.view.callback;

public interface IndexListener {
	void onIndexSelected(int index);
}
