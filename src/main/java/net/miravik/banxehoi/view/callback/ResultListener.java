/*
 * Callback that receives one untyped result; the dialogs here pass a list position.
 */
package net.miravik.banxehoi.view.callback;

public interface ResultListener {
	void onResult(Object result);
}
