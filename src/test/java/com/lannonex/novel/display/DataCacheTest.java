package com.lannonex.novel.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    @Test
    public void keepsEachKeysValueAndDropsTheLeastRecentlyUsedPastItsSize() {
        DataCache cache = DataCache.open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "test"));
        cache.put("Aa", "first");
        cache.put("BB", "second");
        assertEquals("first", cache.get("Aa"));
        assertEquals("second", cache.getAsObject("BB"));
        cache.remove("Aa");
        assertNull(cache.get("Aa"));

        byte[] mb20 = new byte[20 * 1024 * 1024];
        mb20[7] = 7;
        cache.put("a", mb20);
        cache.put("b", mb20);
        assertArrayEquals(mb20, (byte[]) cache.get("a"));
        cache.put("c", mb20);
        assertNull(cache.get("b"));
        assertArrayEquals(mb20, (byte[]) cache.get("a"));
        assertArrayEquals(mb20, (byte[]) cache.get("c"));
    }
}
