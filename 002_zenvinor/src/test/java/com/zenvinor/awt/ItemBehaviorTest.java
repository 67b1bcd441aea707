/*
 * Walks behaviour type numbers 0 to 99 and, for each one that ItemBehavior maps to a class name,
 * loads that class and builds it with its no-argument constructor.
 */
package com.zenvinor.awt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The behaviour map names only classes that exist. */
public class ItemBehaviorTest {

    @Test
    public void everyMappedBehaviourTypeHasItsClass() throws Exception {
        int mapped = 0;
        for (int type = 0; type < 100; type++) {
            String name = ItemBehavior.getBehaviorClassName(type);
            if (name != null) {
                assertNotNull(name, Class.forName(name).getDeclaredConstructor().newInstance());
                mapped++;
            }
        }
        // Requiring more than 30 mapped types keeps a map that returns null for every type from
        // passing.
        assertTrue(mapped > 30);
    }
}
