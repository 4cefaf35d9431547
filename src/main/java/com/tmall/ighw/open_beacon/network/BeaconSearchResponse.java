package com.tmall.ighw.open_beacon.network;

/**
 * The biz data of a shop beacon: code 0 with the shop's info and how long (ms) it may be reused,
 * else an error code and message.
 */
public class BeaconSearchResponse {
    public int code;
    public String msg;
    public Module module;

    public static class Module {
        public String shopInfo;
        public long expireTime;
    }
}
