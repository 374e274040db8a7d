// Stand-in for Walle's channel reader (com.meituan.android.walle), which Maven Central does not serve: it reads the
// channel that Walle writes into the APK Signing Block (ID 0x71777777, JSON {"channel": ...}).
package com.meituan.android.walle;

public class ChannelInfo {
    private final String channel;

    ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
