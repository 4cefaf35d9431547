package com.tmall.ighw.open_beacon.network;

/**
 * The channel's answer: the UUID that the shop beacons of this app's channel send.
 */
public class BeaconChannelResponse {
    public int code;
    public String msg;
    public Module module;

    public static class Module {
        public String uuid;
    }
}
