/*
 * Wraps one user id that is given at construction and has no accessor.
 */
package net.miravik.banxehoi.model.request.base;

public class UserIdRequest {

	long userid;

	public UserIdRequest(long userid) {
		this.userid = userid;
	}

}
