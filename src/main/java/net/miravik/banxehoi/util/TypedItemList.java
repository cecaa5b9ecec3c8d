/*
 * ArrayList of ListItem whose addItem accepts only the type T and always returns true.
 */
package net.miravik.banxehoi.util;

import java.util.ArrayList;

import net.miravik.banxehoi.model.vo.ListItem;

public final class TypedItemList<T extends ListItem> extends ArrayList<ListItem> {
    public final boolean addItem(T item) {
        super.add(item);
        return true;
    }
}
