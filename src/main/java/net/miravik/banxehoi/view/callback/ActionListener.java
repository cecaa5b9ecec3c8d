/*
 * Single-method callback invoked, with no arguments, when an action occurs.
 */
package net.miravik.banxehoi.view.callback;

public interface ActionListener {
	void onAction();
}
