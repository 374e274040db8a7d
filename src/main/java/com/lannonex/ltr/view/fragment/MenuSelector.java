/*
 * Receives the item number MainMenuBarLayout reports when one of its menu items is clicked.
 */
package com.lannonex.ltr.view.fragment;

public interface MenuSelector {
    void onMenuSelected(int index);
}
