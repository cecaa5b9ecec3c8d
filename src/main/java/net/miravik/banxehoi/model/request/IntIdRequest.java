/*
 * Passes an int ID to the IdRequest constructor and adds nothing else.
 */
package net.miravik.banxehoi.model.request;

import net.miravik.banxehoi.model.request.base.IdRequest;

public class IntIdRequest extends IdRequest {

    public IntIdRequest(int id) {
        super(id);
    }
}
