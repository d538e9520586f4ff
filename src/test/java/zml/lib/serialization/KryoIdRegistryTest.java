/*
 * Checks KryoIdRegistry lookups: listed JDK and caller classes map to fixed ids with a versioned
 * flag, while primitives, boxed types, String and an unlisted collection are refused with an
 * IllegalArgumentException that names the class.
 */
package zml.lib.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import zml.lib.tuples.Pair;

class KryoIdRegistryTest {

    @Test
    void idsFollowListOrderFromNine() {
        // The expected ids are fixed numbers, so moving an entry in the registry shifts them and
        // makes these asserts fail.
        assertEquals(9, KryoIdRegistry.getIdForClass(HashMap.class).getId());
        assertEquals(10, KryoIdRegistry.getIdForClass(LinkedHashMap.class).getId());
        assertEquals(15, KryoIdRegistry.getIdForClass(double[].class).getId());
        // HashMap, a JDK type, is expected unversioned, while the caller's Pair is expected
        // versioned.
        assertFalse(KryoIdRegistry.getIdForClass(HashMap.class).getVersioned());
        assertTrue(KryoIdRegistry.getIdForClass(Pair.class).getVersioned());
    }

    @Test
    void primitivesStringAndUnlistedClassesHaveNoId() {
        for (Class<?> clazz : new Class<?>[] { int.class, Integer.class, String.class, TreeMap.class }) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> KryoIdRegistry.getIdForClass(clazz));
            // The exact message is pinned, so for Integer it must read "No ID found for class:
            // java.lang.Integer".
            assertEquals("No ID found for class: " + clazz.getName(), e.getMessage());
        }
    }
}
