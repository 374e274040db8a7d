package com.lannonex.novel.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiUtilsTest {

    @Test
    public void removeEmojiDropsBothHalvesOfASurrogatePairAndKeepsText() {
        assertEquals("书名ab", EmojiUtils.removeEmoji("书名a\uD83D\uDE00b"));
        assertEquals("", EmojiUtils.removeEmoji(null));
    }
}
