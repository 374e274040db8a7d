package com.lannonex.ltr.util;

/**
 * util (absent from the first commit): remembers whether the fragment state was marked as not
 * saved after onSaveInstanceState. It has no handle on an activity, so it only keeps the mark.
 */
public class FragmentStateHelper {
    private static volatile boolean stateSaved = true;

    public void markStateNotSaved() {
        stateSaved = false;
    }
}
