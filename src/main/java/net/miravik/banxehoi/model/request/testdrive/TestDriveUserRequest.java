/*
 * Reuses UserIdRequest as it is and passes the user id straight to its constructor, adding no
 * fields.
 */
package net.miravik.banxehoi.model.request.testdrive;

import net.miravik.banxehoi.model.request.base.UserIdRequest;

public class TestDriveUserRequest extends UserIdRequest {

	public TestDriveUserRequest(long userId) {
		super(userId);

	}

}
