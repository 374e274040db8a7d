package com.lannonex.ltr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannonex.novel.config.MessageBus;

/**
 * Registered by MainActivity for connectivity changes. When the network comes back it asks the
 * observers to fetch the account again (bus code 3) and to re-run the update check (bus code 4).
 */
public class NetChangeOrUnlockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registering is the current state, not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            MessageBus.getInstance().postNotify(3);
            MessageBus.getInstance().postNotify(4);
        }
    }
}
