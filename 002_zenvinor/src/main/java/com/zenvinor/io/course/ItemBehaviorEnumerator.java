/*
 * Enumerates only the array's behaviors whose type matches the given one. getNextBehavior scans
 * forward from index and caches the first match in behavior. hasMoreElements peeks at that cache
 * and nextElement hands it out, so repeated hasMoreElements calls skip nothing.
 */
package com.zenvinor.io.course;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class ItemBehaviorEnumerator implements Enumeration {
    ItemBehavior[] behaviors;
    int type;
    ItemBehavior behavior;
    int index;

    ItemBehaviorEnumerator(ItemBehavior[] _behaviors, int _type) {
        behaviors = _behaviors;
        type = _type;
    }

    protected Object getNextBehavior() {
        if (behavior == null) {
            while ((index != behaviors.length) && (behavior == null)) {
                if (behaviors[index].type == type) behavior = behaviors[index];

                ++index;
            }
        }

        return behavior;
    }

    public boolean hasMoreElements() {
        if (behaviors == null) return false;
        else return getNextBehavior() != null;
    }

    public Object nextElement() {
        Object b = getNextBehavior();

        if (b != null) {
            // Clearing the cache makes the next lookup resume scanning at index, just past the
            // returned match.
            behavior = null;
            return b;
        } else throw new NoSuchElementException("ItemBehaviorEnumerator");
    }
}
