/*
 * Carries a boolean confirm flag together with a user id, both set once in the constructor.
 */
package net.miravik.banxehoi.model.request.testdrive;

public class TestDriveConfirmRequest {

	private boolean confirm;

	private long userid;

	public TestDriveConfirmRequest(boolean confirm, long userid) {
		this.confirm = confirm;
		this.userid = userid;
	}

}
