// Stand-in for the ShareInstall SDK com.sh.sdk.shareinstall, which can't be had here: no install-attribution
// server, so the only parameters it hands back are the query parameters of the link that opened the app.
package com.sh.sdk.shareinstall.d;

/** The install / wake-up parameters listener. */
public interface b {
    void a(String json);
}
