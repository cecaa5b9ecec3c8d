/*
 * Like LongIdRequest, passes a long ID to IdRequest and adds nothing more.
 */
package net.miravik.banxehoi.model.request;

import net.miravik.banxehoi.model.request.base.IdRequest;

public class LongIdRequestAlt extends IdRequest {
    public LongIdRequestAlt(long id) {
        super(id);
    }
}
