/*
 * Pairs a record id with a user id, both fixed at construction.
 */
package net.miravik.banxehoi.model.request.testdrive;

public class TestDriveActionRequest {

	private long id;

	private long userid;

	public TestDriveActionRequest(long id, long userid) {
		this.id = id;
		this.userid = userid;
	}

}
