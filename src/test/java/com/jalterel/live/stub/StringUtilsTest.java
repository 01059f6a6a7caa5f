/*
 * Pins StringUtils parsing and emptiness checks. Surrounding spaces are trimmed, missing or bad
 * text yields the caller's default, and isEmpty treats the word null in any case as empty.
 */
package com.jalterel.live.stub;

import com.jalterel.live.stub.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Test
    public void parseTrimsAndFallsBackToTheCallersDefaultOnEmptyOrBadText() {
        assertEquals(42, StringUtils.parseInt(" 42 "));
        assertEquals(7, StringUtils.parseInt(null, 7));
        assertEquals(7, StringUtils.parseInt("abc", 7));
        // "1.5" is not a valid long, so the default 9 comes back.
        assertEquals(9L, StringUtils.parseLong("1.5", 9L));
        assertEquals(1000.0f, StringUtils.parseFloat("1e3", 2f), 0f);
        assertEquals(2f, StringUtils.parseFloat("abc", 2f), 0f);
        // The one-argument form falls back to -1.0 on empty text.
        assertEquals(Double.valueOf(-1.0), StringUtils.parseDouble(""));
    }

    @Test
    public void isEmptyCountsNullTextInAnyCase() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty("NULL"));
        assertFalse(StringUtils.isEmpty("nul"));
    }
}
