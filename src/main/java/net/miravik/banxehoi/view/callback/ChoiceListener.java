/*
 * Callback pair that reports a positive or negative answer to a choice.
 */
package net.miravik.banxehoi.view.callback;

public interface ChoiceListener {

	void onPositive();

	void onNegative();
}
