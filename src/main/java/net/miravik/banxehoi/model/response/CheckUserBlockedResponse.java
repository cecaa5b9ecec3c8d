/*
 * Exposes one lock flag that has no setter, so it reads false unless it is filled reflectively.
 */
package net.miravik.banxehoi.model.response;

public class CheckUserBlockedResponse {

	private boolean IsLock;

	public boolean isLock() {
		return IsLock;
	}
}
