package com.lannonex.novel.callback2;

/**
 * Signals completion only; it carries no result and no error detail.
 */
public interface DoneCallback {
  void onDone();
}
