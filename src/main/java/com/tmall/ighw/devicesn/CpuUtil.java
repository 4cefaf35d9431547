/*
 * Reads fields from /proc/cpuinfo, returning the trimmed value of the first line containing the
 * requested name, or an empty string when none is found or reading fails.
 */
package com.tmall.ighw.devicesn;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuUtil {


    /*
        获取CPU hardware字段
    */
    public static String getCpuHardware() {
        return getCpuInfo("Hardware").trim();
    }

    /*
        获取CPU serial字段
    */
    public static String getCpuSerial() {
        return getCpuInfo("Serial").trim();
    }

    private static String getCpuInfo(String filedName) {
        String resultStr = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader bf = new BufferedReader(fr);
            String hardware = "";
            while ((hardware = bf.readLine()) != null) {
                if (hardware.contains(filedName)) {
                    String[] tmp = hardware.split(":");
                    // A line like "Serial : 0000abcd" splits into two parts; one with any other
                    // count of colons is passed over and the search goes on.
                    if (tmp.length == 2) {
                        resultStr = tmp[1];
                        break;
                    }
                }
            }
            bf.close();
        } catch (Exception ex) {
            resultStr = "";
        }


        return resultStr;
    }
}
