package com.lannonex.novel.model;

/**
 * One reader theme entry: its theme code.
 */
public class ReadTheme {

    public int theme;
}
