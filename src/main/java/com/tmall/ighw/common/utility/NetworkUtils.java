/*
 * Answers network questions for an Android device: whether and how it is connected, its local IPv4
 * address, and whether a host answers ping, a reachability check or a TCP connect. getWifiInfo and
 * getEthernetInfo both fill a NetworkInfoBo with ip, gateway and netmask. Wi-Fi values come from
 * DhcpInfo integers decoded by intToIp, Ethernet values from platform classes reached through
 * ReflectionUtils, and fields that cannot be read stay null.
 */
package com.tmall.ighw.common.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Network utils
 */
public class NetworkUtils {

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // "offline" means there is no connectivity service or no active network; otherwise the
            // active network's subtype name is returned as the platform reports it.
            return "offline";
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            return "offline";
        }

        return netInfo.getSubtypeName();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Available means an active network that reports itself connected, not merely present.
            return info != null && info.isConnected();
        }
        return false;
    }


    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Checks only the active network's type, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取 ipv4 地址
     *
     * @return ip地址
     */
    public static String getIpv4Address() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in interface enumeration order, so with
            // several interfaces the result depends on that order. Null when none exists or
            // listing fails.
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address)) {
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        return null;
    }

    public static String intToIp(int i) {
        // The lowest byte becomes the first octet, so 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." +
            ((i >> 8) & 0xFF) + "." +
            ((i >> 16) & 0xFF) + "." +
            (i >> 24 & 0xFF);
    }

    /**
     * ping ip
     *
     * @param ip ip 地址
     * @return ping信息
     * @throws IOException err
     */
    public static String ping(String ip) throws IOException {
        return ping(ip, 1);
    }

    /**
     * ping ip
     *
     * @param ip    ip 地址
     * @param count ping 的次数
     * @return ping信息
     * @throws IOException err
     */
    public static String ping(String ip, int count) throws IOException {
        // Runs the system ping binary with the count, a fixed "-W 300" argument and the ip last.
        // The count is formatted with the default locale.
        ProcessBuilder pb = new ProcessBuilder("ping", "-c", String.format(Locale.getDefault(), "%d", count), "-W", "300", ip);
        pb.redirectErrorStream(true);
        Process process = pb.start();
        try {
            // stderr is merged into this output and read to the end before waitFor, then decoded
            // with the default charset. The exit code is ignored, so a failed ping still returns
            // its text.
            byte[] r = IOUtils.read(process.getInputStream());
            return new String(r);
        } finally {
            try {
                process.waitFor();
            } catch (Throwable ignored) {

            }
        }
    }

    public static boolean isPingAvailable(String ip, int timeout) {
        try {
            // Any failure, an unknown host included, yields false; timeout is in milliseconds,
            // 1000 by default.
            return InetAddress.getByName(ip).isReachable(timeout);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPingAvailable(String ip) {
        return isPingAvailable(ip, 1000);
    }

    public static boolean isTelnetAvailable(String ip, int port) {
        return isTelnetAvailable(ip, port, 1000);
    }

    public static boolean isTelnetAvailable(String ip, int port, int timeout) {
        Socket socket = null;
        try {
            socket = new java.net.Socket();
            // true only when a TCP connection is made within timeout milliseconds; the socket is
            // closed either way.
            socket.connect(new InetSocketAddress(ip, port), timeout);
        } catch (Throwable ignored) {
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return true;
    }

    public static class NetworkInfoBo {
        public String gateWay;

        public String netmask;

        public String ip;

        /**
         * Package-private, so only code in this package creates instances; fields left unset stay
         * null.
         */
        NetworkInfoBo() {
        }
    }

    /**
     * 获取网络信息
     *
     * @param context {@link Context}
     * @return {@link NetworkInfoBo}
     */
    public static NetworkInfoBo getWifiInfo(Context context) {
        NetworkInfoBo ret = new NetworkInfoBo();
        // Uses the application context for the Wi-Fi service. A disabled radio or missing DhcpInfo
        // returns an instance with every field null.
        Context c = context.getApplicationContext();
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || !wifi.isWifiEnabled()) {
            return ret;
        }

        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        if (dhcpInfo == null) {
            return ret;
        }
        ret.ip = intToIp(dhcpInfo.ipAddress);
        ret.gateWay = intToIp(dhcpInfo.gateway);
        ret.netmask = intToIp(dhcpInfo.netmask);

        return ret;
    }

    /**
     * 获取以太网信息，通过反射读取 EthernetManager 内部的 IEthernetManager 服务
     *
     * @param context {@link Context}
     * @return {@link NetworkInfoBo}
     */
    @SuppressLint("PrivateApi")
    public static NetworkInfoBo getEthernetInfo(Context context) {
        NetworkInfoBo ret = new NetworkInfoBo();

        Object pService;
        try {
            // ETHERNET_SERVICE is read as a static field, hence the null target. Its value names
            // the service, and that service's mService field is the object the getters below are
            // invoked on.
            pService = context.getSystemService((String) ReflectionUtils.getField(null, Context.class, "ETHERNET_SERVICE"));
            Class<?> pServiceMgrClz = Class.forName("android.net.EthernetManager");
            Object mService = ReflectionUtils.getField(pService, pServiceMgrClz, "mService");

            Class<?> IEthernetManagerClz = Class.forName("android.net.IEthernetManager");
            Method[] declaredMethods = IEthernetManagerClz.getDeclaredMethods();
            // Each getter is matched by name among IEthernetManager's declared methods and called
            // with no arguments. Any failure is printed and ends the loop, keeping whatever fields
            // were already set.
            for (Method method : declaredMethods) {
                String name = method.getName();
                if ("getGateway".equals(name)) {
                    ret.gateWay = (String) method.invoke(mService);
                } else if ("getNetmask".equals(name)) {
                    ret.netmask = (String) method.invoke(mService);
                } else if ("getIpAddress".equals(name)) {
                    ret.ip = (String) method.invoke(mService);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

}
