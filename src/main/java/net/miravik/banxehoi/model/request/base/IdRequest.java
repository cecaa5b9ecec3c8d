/*
 * Wraps one numeric id that is fixed at construction and has no getter.
 */
package net.miravik.banxehoi.model.request.base;

public class IdRequest {

	private long id;

	public IdRequest(long id) {
		this.id = id;
	}

}
