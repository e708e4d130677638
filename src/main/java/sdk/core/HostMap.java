/*
 * Holds a map from hostname to IPv4 addresses, with the time it was generated, and keeps it as an
 * encrypted file in the app's private storage. loadOrFetch reads the file with load. When the
 * cache is missing or expired, it fetches conf.json from a config server with fetchConfig, parses
 * its "ips" object with parseHostMap and writes the result back through saveToCache. The file
 * holds the JSON from toJson encrypted with CipherUtils, and fromJson reads that layout back. Most
 * failures are swallowed and end as null or as the old map.
 */
package sdk.core;

import android.content.Context;
import android.text.TextUtils;

import app.log.SilentErrors;

import com.funshion.toolkits.android.tksdk.core.http.HttpClient;
import com.funshion.toolkits.android.tksdk.common.crypto.CipherUtils;

import sdk.core.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HostMap {
    /**
     * Milliseconds since the epoch, set from System.currentTimeMillis in saveToCache and compared
     * in isExpired.
     */
    public long generateTime;
    public Map<String, List<InetAddress>> hosts;


    public HostMap(long generateTime, Map<String, List<InetAddress>> hosts) {
        this.generateTime = generateTime;
        // Entries are copied into a new map, so later changes to the caller's map do not reach
        // this one; the address lists themselves are shared.
        this.hosts = new HashMap<>();
        this.hosts.putAll(hosts);
    }

    public static JSONObject fetchConfig(String config_server) throws IOException, JSONException {
        URL config_url = buildConfigUrl(config_server);
        HttpResponse<byte[]> response = HttpClient.get(
                config_url.toString(), null, HttpClient.ResponseEncoding.None);
        // Any status other than 200, or a response with no data, throws.
        if (!response.isSuccess())
            throw new IOException(String.format("get %s fail, status code: %d", config_url, response.statusCode));
        // Decoded with the platform default charset.
        String jsonString = new String(response.getData());
        return new JSONObject(jsonString);
    }

    public static HostMap load(Context context) {
        File cacheFile = cacheFile(context);
        // Null means there is no cache; null is also returned when reading, decrypting or parsing
        // fails.
        if (!cacheFile.exists())
            return null;
        try {
            byte[] encrypt = FileUtils.readFileBytes(cacheFile.getAbsolutePath());
            byte[] original = CipherUtils.getInstance(CipherUtils.CipherAlgorithm.DES_EDE3).decrypt(encrypt);
            return HostMap.fromJson(new String(original));
        } catch (Exception ignored) {
            SilentErrors.ignore(ignored);
        }
        return null;
    }

    public static URL buildConfigUrl(String server) throws MalformedURLException {
        if (!server.startsWith("http://") && !server.startsWith("https://"))
            server = "http://" + server;
        if (!server.endsWith("/"))
            server += "/";
        String url = server + "conf.json";
        return new URL(url);
    }

    // the cache is renewed once a day or when it holds no hosts
    public final boolean isExpired() {
        // 24 * 1000 * 60 * 60 is 86,400,000 ms, so a map generated 25 hours ago counts as expired
        // even if it holds hosts.
        return System.currentTimeMillis() - generateTime >= 24 * 1000 * 60 * 60 || hosts.isEmpty();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, List<InetAddress>> getHosts() {
        return hosts;
    }

    public static File cacheFile(Context context) {
        // getDir creates the directory if needed, and MODE_PRIVATE keeps it private to this app.
        File root = context.getDir("com.funshion.toolkits.android", Context.MODE_PRIVATE);
        return new File(root, "host_map.dat");
    }

    public static void deleteCache(Context context) {
        // The boolean result of delete is ignored, so a missing file is not an error.
        cacheFile(context).delete();
    }

    public static HostMap loadOrFetch(Context context, String config_server) {
        // The class lock serialises cache reads, network fetches and cache writes across all
        // callers, so two threads cannot fetch and write the file at the same time.
        synchronized (HostMap.class) {
            HostMap hostMap = load(context);
            try {
                if (hostMap == null || hostMap.isExpired()) {
                    // Without a server address, the cached map is returned as is, even if it is
                    // expired or null.
                    if (TextUtils.isEmpty(config_server))
                        return hostMap;
                    JSONObject json = fetchConfig(config_server);
                    Map<String, List<InetAddress>> map = parseHostMap(json);
                    // An empty or unusable fetch keeps the old map instead of overwriting the
                    // cache.
                    if (map == null || map.isEmpty())
                        return hostMap;
                    // saveToCache returns null if encryption or writing fails, so even a
                    // successful fetch can yield null here.
                    return saveToCache(context, map);
                }
                return hostMap;
            } catch (Exception ignored) {
                SilentErrors.ignore(ignored);
            }
            return hostMap;
        }
    }

    public static InetAddress parseAddress(String addressString) {
        if (TextUtils.isEmpty(addressString))
            return null;
        return parseIpv4(addressString);
    }

    public final String toJson() throws JSONException {
        // Never reached with an empty map from saveToCache, which rejects empty maps first.
        if (hosts == null || hosts.isEmpty())
            return "";
        JSONArray host_map_array = new JSONArray();
        for (String name : hosts.keySet()) {
            JSONArray ip_list_array = new JSONArray();
            for (InetAddress address : hosts.get(name)) {
                ip_list_array.put(address.getHostAddress());
            }
            JSONObject host_map_item = new JSONObject();
            host_map_item.put("hostname", name);
            host_map_item.put("ip-list", ip_list_array);
            host_map_array.put(host_map_item);
        }
        JSONObject root = new JSONObject();
        // This is the layout fromJson reads: "generate-time" in ms and "host-map" as an array of
        // {"hostname", "ip-list"} objects, written with two-space indentation.
        root.put("generate-time", generateTime);
        root.put("host-map", host_map_array);
        return root.toString(2);
    }

    public static HostMap saveToCache(Context context, Map<String, List<InetAddress>> map) {
        try {
            if (map == null || map.isEmpty())
                return null;
            // Stamped with the current time, so a freshly saved map is not expired.
            HostMap hostMap = new HostMap(System.currentTimeMillis(), map);
            String json = hostMap.toJson();
            File cacheFile = cacheFile(context);
            byte[] encrypt = CipherUtils.getInstance(CipherUtils.CipherAlgorithm.DES_EDE3).encrypt(json.getBytes());
            FileUtils.writeBytes(encrypt, cacheFile.getAbsolutePath());
            return hostMap;
        } catch (Exception ignored) {
            SilentErrors.ignore(ignored);
        }
        return null;
    }

    public static InetAddress parseIpv4(String addressString) {
        Matcher matcher = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")
                .matcher(addressString);
        if (!matcher.find())
            return null;
        String[] items = matcher.group().split("\\.");
        if (items.length != 4)
            return null;
        byte[] raw = new byte[4];
        try {
            for (int i = 0; i < items.length; ++i) {
                int n = Integer.parseInt(items[i]);
                if (n < 0 || n > 255)
                    return null;
                // Values from 128 to 255 wrap to negative bytes, which getByAddress reads back as
                // the same unsigned octets.
                raw[i] = (byte) n;
            }
            // getByAddress with a raw 4-byte array does no DNS lookup.
            return InetAddress.getByAddress(raw);
        } catch (Exception ignored) {
            SilentErrors.ignore(ignored);
        }
        return null;
    }

    public static HostMap fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json))
            return null;
        JSONObject root = new JSONObject(json);
        long generateTime = root.getLong("generate-time");
        JSONArray host_map = root.getJSONArray("host-map");
        // An empty host list, or any single host whose addresses all fail to parse, rejects the
        // whole cache.
        if (host_map.length() == 0)
            return null;
        Map<String, List<InetAddress>> map = new HashMap<>();
        for (int i = 0; i < host_map.length(); ++i) {
            JSONObject item = host_map.getJSONObject(i);
            String hostname = item.getString("hostname");
            JSONArray ip_list = item.getJSONArray("ip-list");
            List<InetAddress> addresses = parseAddressList(ip_list);
            if (addresses == null || addresses.isEmpty())
                return null;
            map.put(hostname, addresses);
        }
        if (map.isEmpty())
            return null;
        return new HostMap(generateTime, map);
    }

    public static List<InetAddress> parseAddressList(JSONArray array) {
        if (array == null || array.length() == 0)
            return null;
        List<InetAddress> addresses = new LinkedList<>();
        for (int i = 0; i < array.length(); ++i) {
            // optString gives "" for a missing entry; parseAddress then returns null and the entry
            // is skipped, so the list can end up empty but not null.
            InetAddress address = parseAddress(array.optString(i));
            if (address != null)
                addresses.add(address);
        }
        return addresses;
    }

    public static Map<String, List<InetAddress>> parseHostMap(
            JSONObject json) throws JSONException {
        // The server document must have an "ips" object that maps each hostname to an address
        // array; getJSONObject throws if it is absent.
        JSONObject ip_list = json.getJSONObject("ips");
        Map<String, List<InetAddress>> hostMap = new HashMap<>(ip_list.length());
        Iterator<String> iterator = ip_list.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Keys are trimmed, so " a.host " and "a.host" become one entry, and the one iterated
            // last wins.
            String hostname = key.trim();
            List<InetAddress> addresses = parseAddressList(ip_list.optJSONArray(key));
            // Hosts with no parseable address are left out instead of failing the whole map.
            if (addresses == null || addresses.isEmpty())
                continue;
            hostMap.put(hostname, addresses);
        }
        return hostMap;
    }
}
