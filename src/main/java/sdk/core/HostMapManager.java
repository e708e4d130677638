/*
 * Process-wide holder of the current HostMap that answers whether a URL's host has cached
 * addresses. refresh fills it through HostMap.loadOrFetch, and clear drops it and deletes the
 * cache file. Reads and updates of hostMap are guarded by the instance lock.
 */
package sdk.core;

import android.content.Context;
import android.text.TextUtils;

import app.log.SilentErrors;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

public final class HostMapManager {
    public HostMap hostMap = null;

    public static HostMapManager instance;

    public static HostMapManager getInstance() {
        // Created lazily, once, under the class lock.
        synchronized (HostMapManager.class) {
            if (instance == null) {
                instance = new HostMapManager();
            }
            return instance;
        }
    }

    public boolean isUrlCached(String url) {
        String host;
        try {
            // A malformed URL counts as not cached.
            host = new URL(url).getHost();
        } catch (IOException ignored) {
            SilentErrors.ignore(ignored);
            return false;
        }

        return isHostCached(host);
    }

    public List<InetAddress> getCachedAddresses(String host) {
        if (TextUtils.isEmpty(host))
            return null;
        List<InetAddress> addresses;
        synchronized (this) {
            if (hostMap == null)
                return null;
            // The lookup is exact and case-sensitive against the keys as stored in the map.
            addresses = hostMap.getHosts().get(host);
        }
        return addresses;
    }

    public boolean isHostCached(String host) {
        List<InetAddress> addresses = getCachedAddresses(host);
        return !(addresses == null || addresses.isEmpty());
    }


    public void clear(Context context) {
        synchronized (this) {
            hostMap = null;
            HostMap.deleteCache(context);
        }
    }

    public void refresh(Context context, String configServer) {
        synchronized (this) {
            // The lock is held for the whole load or network fetch, so lookups block until it
            // finishes.
            hostMap = HostMap.loadOrFetch(context, configServer);
        }
    }
}
