// Stand-in for Tinker/TinkerPatch hot-fix, which can't be had here: no patch server and no Tinker loader, so no
// patch is ever fetched or applied.
package com.tinkerpatch.sdk.loader;

import com.tencent.tinker.entry.ApplicationLike;

public class TinkerPatchApplicationLike extends ApplicationLike {
    /** Null: the app was not started through Tinker's loader. */
    public static ApplicationLike getTinkerPatchApplicationLike() {
        return null;
    }
}
