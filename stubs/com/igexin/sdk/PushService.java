// Stand-in for the Getui push SDK com.igexin.sdk, which can't be had here: no push server; PushManager hands out
// a client id, keeps tags and alias, and delivers messages straight to the app's GTIntentService subclass.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's push service, which the app subclasses; the stand-in keeps no connection, so it does nothing. */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
