// Stand-in for Walle's channel reader (com.meituan.android.walle), which Maven Central does not serve: it reads the
// channel that Walle writes into the APK Signing Block (ID 0x71777777, JSON {"channel": ...}).
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    /** Null when the APK holds no channel (or can't be read). */
    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = channelBlock(apk);
            return json == null ? null : new ChannelInfo(new JSONObject(json).optString("channel", null));
        } catch (Exception e) {
            return null;
        }
    }

    private static String channelBlock(RandomAccessFile apk) throws IOException {
        long len = apk.length();
        for (long p = len - 22; p >= Math.max(0, len - 22 - 0xffff); p--) {
            apk.seek(p);
            if (Integer.reverseBytes(apk.readInt()) != 0x06054b50) continue;
            apk.seek(p + 16);
            long cd = Integer.toUnsignedLong(Integer.reverseBytes(apk.readInt()));
            ByteBuffer tail = read(apk, cd - 24, 24);
            if (!"APK Sig Block 42".equals(new String(tail.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long size = tail.getLong(0);
            ByteBuffer pairs = read(apk, cd - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                int n = (int) pairs.getLong() - 4;
                if (pairs.getInt() == 0x71777777) {
                    byte[] v = new byte[n];
                    pairs.get(v);
                    return new String(v, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + n);
            }
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long pos, int n) throws IOException {
        byte[] b = new byte[n];
        apk.seek(pos);
        apk.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
