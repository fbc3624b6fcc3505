/*
 * Static helpers classify the current connection from the app context, find a local IP address
 * from the network interfaces, and pass listeners to a single broadcast receiver. Registering and
 * unregistering listeners do not take effect on the caller's thread: each request is posted to a
 * main-looper handler and applied later on the main thread. Connectivity broadcasts are likewise
 * handled there after a one-second delay.
 */
package com.ixlefen.pay.core.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络状态：当前网络类型、本机 IP，以及网络变化的监听
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * NETWORK_NO means no active or available network; NETWORK_UNKNOWN means a connection whose
     * kind is not classified.
     */
    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    /**
     * Checks run in order: ethernet, wifi, then the mobile subtype. A missing context, manager or
     * active network, or one that is not available, gives NETWORK_NO. For example, a mobile LTE
     * connection gives NETWORK_4G, while a UMTS or HSPA connection, not listed, falls to the
     * default NETWORK_3G.
     */
    @SuppressLint("MissingPermission")
    public static NetworkType getNetworkType() {
        Context context = AppContext.getInstance();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any type other than ethernet, wifi or mobile, such as TYPE_BLUETOOTH, is reported as
        // unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.NETWORK_UNKNOWN;
            default:
                return NetworkType.NETWORK_3G;
        }
    }

    /**
     * The first address of an interface that is up and not loopback; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // With useIPv4 true, only Inet4Address entries pass; with false, only the
                    // others pass, so the same interface can give different results for each flag.
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    // An IPv6 host string may end in a scope such as "%wlan0"; everything from the
                    // '%' on is cut, so "fe80::1%wlan0" becomes "fe80::1".
                    int zone = host.indexOf('%');
                    return zone < 0 ? host : host.substring(0, zone);
                }
            }
        } catch (Exception e) {
            // Any exception while listing interfaces ends the search, and the method returns the
            // empty string.
            e.printStackTrace();
        }
        return "";
    }

    public static void registerNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        NetworkChangedReceiver.getInstance().registerListener(listener);
    }

    public static void unregisterNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        NetworkChangedReceiver.getInstance().unregisterListener(listener);
    }

    public static final class NetworkChangedReceiver extends BroadcastReceiver {

        private static final NetworkChangedReceiver INSTANCE = new NetworkChangedReceiver();

        /**
         * Bound to the main looper, so every listener change and delayed broadcast check runs on
         * the main thread in posting order.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        final Set<OnNetworkStatusChangedListener> listeners = new HashSet<>();
        NetworkType type;

        static NetworkChangedReceiver getInstance() {
            return INSTANCE;
        }

        /**
         * A null listener is ignored; otherwise the change is posted, so a register followed by an
         * unregister for the same listener is applied in that order.
         */
        void registerListener(OnNetworkStatusChangedListener listener) {
            if (listener != null) {
                handler.post(new NetworkUtils$NetworkChangedReceiver$1(this, listener));
            }
        }

        void unregisterListener(OnNetworkStatusChangedListener listener) {
            if (listener != null) {
                handler.post(new NetworkUtils$NetworkChangedReceiver$2(this, listener));
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONNECTIVITY_ACTION broadcasts are acted on; other actions are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 网络切换时广播可能连发，稍后再读取稳定的类型
                handler.postDelayed(new NetworkUtils$NetworkChangedReceiver$3(this), 1000);
            }
        }
    }
}
