package com.lannonex.novel.ui.readerengine;

import com.lannonex.novel.ui.readerengine.view.ReadFlipContainerView;

/**
 * The three page views of the slide reader by role; their roles rotate after each turn.
 */
public class PageSlots {
    public ReadFlipContainerView previous;
    public ReadFlipContainerView current;
    public ReadFlipContainerView next;
}
