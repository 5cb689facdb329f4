/*
 * Tests that concat leaves out null and empty parts together with their delimiters, wherever those
 * parts fall.
 */
package com.lannedor.lib2.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void concatSkipsEmptyPartsWithTheirDelimiters() {
        // A null in the middle gives one delimiter, not two.
        assertEquals("a, c", Utils.concat(", ", "a", null, "c"));
        assertEquals("b, c", Utils.concat(", ", "", "b", "c"));
    }
}
