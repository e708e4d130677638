/*
 * Reports whether the device has a usable network, and whether that network is Wi-Fi or cellular,
 * by asking ConnectivityManager about the active network. Each method branches on API level: from
 * Q up it reads the active network's NetworkCapabilities and requires both INTERNET and VALIDATED,
 * and below Q it falls back to the older NetworkInfo connected state and type. The methods share
 * no state and may be called in any order. A null context or a missing service gives false.
 */
package com.brinerio.yyplayer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

/**
 * 类的介绍：网络工具类
 */
object NetworkUtils{

    /**
     * 判断是否有网络连接
     */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context != null) {
            val mConnectivityManager: ConnectivityManager? =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val nc: NetworkCapabilities? =
                    mConnectivityManager?.getNetworkCapabilities(mConnectivityManager.activeNetwork)
                // VALIDATED means the system has confirmed real internet access, so a network that
                // has INTERNET but no confirmed access, such as one behind a sign-in page, returns
                // false here.
                nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nc.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
            } else {
                val mNetworkInfo: NetworkInfo? = mConnectivityManager?.activeNetworkInfo
                mNetworkInfo != null && mNetworkInfo.isConnected
            }
        }
        // Reached only when context is null, since both branches above return.
        return false
    }

    /**
     * 当前是否是 wifi 网络
     */
    fun isWifiConnected(context: Context?): Boolean {
        val mConnectivityManager: ConnectivityManager? =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val nc: NetworkCapabilities? =
                mConnectivityManager?.getNetworkCapabilities(mConnectivityManager.activeNetwork)

            // A Wi-Fi link that is joined but not yet validated fails this test and falls through
            // to false.
            if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            ) {
                return true
            }

        } else {
            val mNetworkInfo: NetworkInfo? = mConnectivityManager?.activeNetworkInfo
            if (mNetworkInfo != null && mNetworkInfo.isConnected) {
                // Before Q only the connection state and type are checked, with no validation, so
                // the two branches can answer differently for the same network.
                if (mNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    return true
                }
            }
        }
        // Also covers a null manager, no active network, or a non-Wi-Fi transport.
        return false
    }

    /**
     * 当前是否是流量网络
     */
    fun isMobileConnected(context: Context?): Boolean {
        val mConnectivityManager: ConnectivityManager? =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val nc: NetworkCapabilities? =
                mConnectivityManager?.getNetworkCapabilities(mConnectivityManager.activeNetwork)

            // Same test as in isWifiConnected, but with the cellular transport. A device whose
            // active network is Wi-Fi therefore returns false here even if mobile data is also up.
            if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            ) {
                return true
            }

        } else {
            val mNetworkInfo: NetworkInfo? = mConnectivityManager?.activeNetworkInfo
            if (mNetworkInfo != null && mNetworkInfo.isConnected) {
                // Only TYPE_MOBILE is matched.
                if (mNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    return true
                }
            }
        }
        return false
    }
}
