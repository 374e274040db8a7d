// Stand-in for the Getui push SDK com.igexin.sdk, which can't be had here: no push server; PushManager hands out
// a client id, keeps tags and alias, and delivers messages straight to the app's GTIntentService subclass.
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
