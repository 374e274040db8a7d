package com.lannonex.novel.display;

import android.os.AsyncTask;

/**
 * display (absent from the first commit): runs a callback's background step on the AsyncTask
 * thread pool and hands its result to the main thread. The tree names the two steps
 * doInBackground/onPostExecute or runInBackground/onResult; an implementer overrides one name of
 * each pair.
 */
public class AsyncTaskHelper {

    public interface TaskCallback<P, R> {
        default R doInBackground(P param) { return runInBackground(param); }

        default R runInBackground(P param) { return doInBackground(param); }

        default void onPostExecute(R result) { onResult(result); }

        default void onResult(R result) { onPostExecute(result); }
    }

    @SuppressWarnings("unchecked")
    public static <P, R> void execute(P param, final TaskCallback<P, R> callback) {
        new AsyncTask<P, Void, R>() {
            @Override
            protected R doInBackground(P... params) {
                return callback.doInBackground(params[0]);
            }

            @Override
            protected void onPostExecute(R result) {
                callback.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }
}
