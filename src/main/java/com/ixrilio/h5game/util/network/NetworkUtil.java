/*
 * Classifies the active connection and returns the name of a NetworkType constant: no connection,
 * wifi, a mobile generation, or unknown. Only connectivity state is read, so each call reflects
 * the network at that moment.
 */
package com.ixrilio.h5game.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * The name of the active connection's NetworkType, NET_NO when there is none.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        NetworkType type;
        // A missing service, no active network, or a network that is not connected all count as
        // NET_NO.
        if (info == null || !info.isConnected()) {
            type = NetworkType.NET_NO;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetworkType.NET_WIFI;
        } else if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            type = NetworkType.NET_UNKNOWN;
        } else {
            // For mobile, the five listed older subtypes map to 2G and LTE maps to 4G. An unknown
            // subtype maps to NET_UNKNOWN, and every other subtype, UMTS or HSPA for example,
            // counts as NET_3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = NetworkType.NET_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = NetworkType.NET_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    type = NetworkType.NET_UNKNOWN;
                    break;
                default:
                    type = NetworkType.NET_3G;
                    break;
            }
        }
        // The caller gets the constant's name, for example NET_WIFI, not the enum value.
        return type.name();
    }
}
