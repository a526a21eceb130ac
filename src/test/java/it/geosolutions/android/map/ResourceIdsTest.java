/*
 * Checks by reflection that the generated resource-id classes of two packages keep a consistent
 * layout. The first test walks every nested type class except styleable and splits each int id
 * into package, type and entry bytes. It requires one type byte per class, unique within its R
 * class, with entries dense from zero. The second test pairs each int index constant in
 * R.styleable with the int array whose name is its longest prefix, then checks that the index
 * picks the expected attribute id. It also requires every array to be fully indexed and strictly
 * ascending.
 */
package it.geosolutions.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/** Reads both R classes by reflection, so that every id and styleable they hold is checked. */
public class ResourceIdsTest {

    @Test
    public void eachTypeClassHoldsOneTypeByteWithEntriesFromZeroAndNoGap() throws Exception {
        // typeOwners is rebuilt for each R class, so type bytes are compared only within one R
        // class.
        for (Class<?> r : new Class<?>[] {R.class, eu.obvato.spatialite.R.class}) {
            Map<Integer, String> typeOwners = new HashMap<>();
            for (Class<?> type : r.getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                String where = type.getName();
                Integer typeByte = null;
                TreeSet<Integer> entries = new TreeSet<>();
                for (Field field : type.getDeclaredFields()) {
                    int id = field.getInt(null);
                    // The unsigned shift keeps the top byte non-negative, so 0x7f0a0003 gives
                    // 0x7f.
                    assertEquals(where + "." + field.getName() + " package byte", 0x7f, id >>> 24);
                    if (typeByte == null) {
                        typeByte = (id >>> 16) & 0xff;
                    }
                    assertEquals(where + "." + field.getName() + " type byte", (int) typeByte, (id >>> 16) & 0xff);
                    // Set.add returns false when a low 16-bit entry repeats, which fails the
                    // assertion.
                    assertTrue(where + "." + field.getName() + " repeats an entry", entries.add(id & 0xffff));
                }
                // A class with no fields has no type byte and nothing to check.
                if (typeByte == null) {
                    continue;
                }
                // Entries {0,1,2} give size 3 and last 2, so they pass; entries {0,2} give last 2
                // against an expected 1 and fail.
                assertEquals(where + " entries run from 0 with no gap", entries.size() - 1, (int) entries.last());
                String other = typeOwners.put(typeByte, where);
                // put returns the earlier owner of the type byte, so any non-null value means two
                // classes share it.
                assertNull(where + " shares its type byte with " + other, other);
            }
        }
    }

    @Test
    public void eachIndexPicksItsAttributeOutOfAnAscendingStyleable() throws Exception {
        Map<String, int[]> styleables = new HashMap<>();
        Map<String, TreeSet<Integer>> indices = new HashMap<>();
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() == int[].class) {
                styleables.put(field.getName(), (int[]) field.get(null));
                indices.put(field.getName(), new TreeSet<Integer>());
            }
        }
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String owner = null;
            for (String name : styleables.keySet()) {
                // The longest matching prefix wins, so with arrays Foo and Foo_Bar the constant
                // Foo_Bar_x belongs to Foo_Bar, not Foo.
                if (field.getName().startsWith(name + "_") && (owner == null || name.length() > owner.length())) {
                    owner = name;
                }
            }
            assertNotNull(field.getName() + " names no styleable", owner);
            int[] styleable = styleables.get(owner);
            int index = field.getInt(null);
            // This range check runs before styleable[index] is read below.
            assertTrue(field.getName() + " is outside " + owner, index >= 0 && index < styleable.length);
            indices.get(owner).add(index);
            String attr = field.getName().substring(owner.length() + 1);
            if (attr.startsWith("android_")) {
                // Attributes named with the android_ prefix are checked only by their top 16 bits.
                assertEquals(field.getName() + " picks a framework attribute", 0x0101, styleable[index] >>> 16);
            } else {
                // getField throws NoSuchFieldException when R.attr has no field of that name,
                // which fails the test.
                assertEquals(field.getName(), R.attr.class.getField(attr).getInt(null), styleable[index]);
            }
        }
        for (Map.Entry<String, int[]> styleable : styleables.entrySet()) {
            int[] ids = styleable.getValue();
            // Because indices is a set bounded by the array length, equality means every array
            // position is named by some index constant.
            assertEquals(styleable.getKey() + " entries with an index constant",
                    ids.length, indices.get(styleable.getKey()).size());
            for (int i = 1; i < ids.length; i++) {
                // Strict comparison also rejects two equal ids in one array.
                assertTrue(styleable.getKey() + " is ascending at " + i, ids[i - 1] < ids[i]);
            }
        }
    }
}
