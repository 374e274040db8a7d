/*
 * Detects and strips characters treated as emoji, using one code point test shared by a filter and
 * a presence check. The test covers fixed symbol blocks, the surrogate and private use areas,
 * variation selectors and every code point above the basic plane. Both public methods walk the
 * string one char index at a time rather than one code point at a time.
 */
package com.lannonex.novel.display;

public class EmojiUtils {

    /**
     * 判断是否是emoji表情符号
     *
     * @param codePoint
     * @return
     */
    private static boolean isEmojiCodePoint(int codePoint) {
        // The 0xD800 to 0xDFFF range matters when a caller reads at a low surrogate's index:
        // codePointAt there returns the lone low surrogate, and this range matches it.
        return (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号与符号字体
                || codePoint == 0x303D
                || codePoint == 0x2049
                || codePoint == 0x203C
                || (codePoint >= 0x2000 && codePoint <= 0x200F)// 范围未确定
                || (codePoint >= 0x2028 && codePoint <= 0x202F)// 范围未确定
                || codePoint == 0x205F // 范围未确定
                || (codePoint >= 0x2065 && codePoint <= 0x206F)// 范围未确定
                /* 标点符号占用区域 */
                || (codePoint >= 0x2100 && codePoint <= 0x214F)// 字母符号
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)// 杂项技术符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)// 杂项符号和箭头
                || (codePoint >= 0x2900 && codePoint <= 0x297F)// 补充箭头B
                || (codePoint >= 0x3200 && codePoint <= 0x32FF)// 中文符号
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF)// 高低位替代符保留区域
                || (codePoint >= 0xE000 && codePoint <= 0xF8FF)// 私有保留区域
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)// 变异选择器
                || (codePoint >= 0x10000);// Plane在第二平面以上，char都不可以存
    }

    /**
     * 过滤Emoji表情符号
     *
     * @param source
     * @return 过来emoji后的字符串
     */
    public static String removeEmoji(String source) {

        StringBuilder sb = new StringBuilder();
        if (source != null) {
            // Because the loop advances by single chars, a pair such as U+1F600 is removed in two
            // steps. Index i yields a code point of at least 0x10000, and index i+1 yields a low
            // surrogate, so neither char is appended. A null source gives an empty string.
            for (int i = 0; i < source.length(); i++) {
                int codePoint = source.codePointAt(i);
                if (!isEmojiCodePoint(codePoint)) {// 如果不是emoji表情,将元素输出
                    sb.append(source.charAt(i));
                } else {// 是emoji表情,不输出到结果中
                    sb.append("");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否包含emoji表情
     *
     * @param str 要判断的字符串
     * @return 有则返回true, 没有则返回false
     */
    public static boolean containsEmoji(String str) {
        // Stops at the first match; null or empty input returns false.
        boolean isContain = false;

        if (str != null) {
            int length = str.length();

            for (int i = 0; i < length; i++) {
                int codePoint = str.codePointAt(i);
                // 如果匹配,则为emoji表情
                if (isEmojiCodePoint(codePoint)) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }
}
