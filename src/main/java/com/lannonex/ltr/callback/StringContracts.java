/*
 * A single view contract: a start signal, a loaded string value, or an error that carries a
 * string.
 */
package com.lannonex.ltr.callback;

public class StringContracts {

    public interface ValueView {
        public void onValueStart();
        public void onValueLoaded(String addReadTimeValue);
        public void onValueError(String currentPoints);
    }
}
