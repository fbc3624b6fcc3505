package com.ixlefen.reader.framework.setting;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import config.SettingItem;

/**
 * A list that keeps at most one item per setting type; adding an item removes older items of the same type.
 */
public class NoDuplicateSettingList<T extends SettingItem> extends ArrayList<T> {
    @Override
    public boolean addAll(@NonNull Collection<? extends T> collection) {
        // Items later in the collection replace earlier ones of the same type. Returns true if any
        // add reported a change.
        boolean result = false;
        for (T t : collection) {
            boolean add = add(t);
            result |= add;
        }
        return result;
    }

    /**
     * Every earlier item whose type equals the new item's type (compared with ==) is removed
     * first. The new item is then appended, so a replaced type moves to the end of the list.
     */
    @Override
    public boolean add(T item) {
        Iterator<T> iterator = iterator();
        while (iterator.hasNext()) {
            SettingItem old = iterator.next();
            if (old.getType() == item.getType()) {
                iterator.remove();
            }
        }
        return super.add(item);
    }
}
