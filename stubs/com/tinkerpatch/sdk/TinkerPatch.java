// Stand-in for Tinker/TinkerPatch hot-fix, which can't be had here: no patch server and no Tinker loader, so no
// patch is ever fetched or applied.
package com.tinkerpatch.sdk;

import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;

public class TinkerPatch {
    private static TinkerPatch instance;

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        if (instance == null) instance = new TinkerPatch();
        return instance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchCondition(String key, String value) {
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    /** There is no dynamic config: an immediate fetch answers with an empty one. */
    public TinkerPatch fetchDynamicConfig(ConfigRequestCallback callback, boolean immediately) {
        if (immediately) callback.onSuccess(new HashMap<>());
        return this;
    }

    public TinkerPatch setFetchDynamicConfigIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch setAppChannel(String channel) {
        return this;
    }

    public TinkerPatch addIgnoreAppChannel(String channel) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setPatchResultCallback(ResultCallBack callback) {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public TinkerPatch setPatchRollBackCallback(RollbackCallBack callback) {
        return this;
    }
}
