package com.lannonex.novel.display;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * display (absent from the first commit): the Wi-Fi interface's hardware address ("" when none).
 */
public class MacAddressUtils {

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.logError("MacAddressUtils: " + e);
        }
        return "";
    }
}
