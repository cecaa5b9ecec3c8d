/*
 * Passes a long ID to the IdRequest constructor and adds nothing else.
 */
package net.miravik.banxehoi.model.request;

import net.miravik.banxehoi.model.request.base.IdRequest;

public class LongIdRequest extends IdRequest {
    public LongIdRequest(long id) {
        super(id);
    }
}
