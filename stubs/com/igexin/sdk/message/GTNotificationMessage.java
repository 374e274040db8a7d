// Stand-in for the Getui push SDK com.igexin.sdk, which can't be had here: no push server; PushManager hands out
// a client id, keeps tags and alias, and delivers messages straight to the app's GTIntentService subclass.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
