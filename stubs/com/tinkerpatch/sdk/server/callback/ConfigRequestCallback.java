// Stand-in for Tinker/TinkerPatch hot-fix, which can't be had here: no patch server and no Tinker loader, so no
// patch is ever fetched or applied.
package com.tinkerpatch.sdk.server.callback;

import java.util.HashMap;

public interface ConfigRequestCallback {
    void onSuccess(HashMap<String, String> configs);

    void onFail(Exception e);
}
