package com.ixrilio.h5game.util.network;

/**
 * 枚举,代表网络类型
 */
public enum NetworkType {
    /**
     * Declaration order fixes ordinal() and compareTo() results, so reordering changes them.
     */
    NET_NO, //没有网络
    NET_2G, //2G网络
    NET_3G, //3G网络
    NET_4G, //4G网络
    NET_WIFI, //wifi网络
    NET_UNKNOWN  //未知网络
}
