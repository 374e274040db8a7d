// Stand-in for Tinker/TinkerPatch hot-fix, which can't be had here: no patch server and no Tinker loader, so no
// patch is ever fetched or applied.
package com.tencent.tinker.lib.service;

public class PatchResult {
}
