// Stand-in for Walle's channel reader (com.meituan.android.walle), which Maven Central does not serve: it reads the
// channel that Walle writes into the APK Signing Block (ID 0x71777777, JSON {"channel": ...}).
package com.meituan.android.walle;

/** ChannelInfo */
public class b {
    private final String channel;

    b(String channel) {
        this.channel = channel;
    }

    /** getChannel */
    public String a() {
        return channel;
    }
}
