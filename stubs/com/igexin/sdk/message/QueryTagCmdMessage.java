// Stand-in for the Getui push SDK com.igexin.sdk, which can't be had here: no push server; PushManager hands out
// a client id, keeps tags and alias, and delivers messages straight to the app's GTIntentService subclass.
package com.igexin.sdk.message;

import com.igexin.sdk.Tag;

public class QueryTagCmdMessage extends GTCmdMessage {
    private final Tag[] tags;

    public QueryTagCmdMessage(Tag[] tags) {
        super(10012);
        this.tags = tags;
    }

    public Tag[] getTags() {
        return tags;
    }
}
