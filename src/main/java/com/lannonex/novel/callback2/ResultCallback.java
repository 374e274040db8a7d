package com.lannonex.novel.callback2;

/**
 * Reports one outcome: a typed result on success, or a message on failure.
 */
public interface ResultCallback<T> {
  void onSuccess(T result);

  void onFailure(String message);

  /** Loaders report through this: null (no body, or a failed call) goes to onFailure. */
  default void onResult(T result) { if (result != null) onSuccess(result); else onFailure(null); }
}
