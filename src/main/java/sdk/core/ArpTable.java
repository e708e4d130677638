/*
 * Parses the kernel ARP cache at /proc/net/arp into a map from IPv4 address to lowercase MAC
 * address, and picks a gateway from a set of addresses. readArpTable checks each line's
 * space-separated tokens against IP_PATTERN and MAC_PATTERN, and findGateway can be given the key
 * set of the resulting map.
 */
package sdk.core;

import android.text.TextUtils;

import app.storage.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ArpTable {
    /**
     * Each octet alternative accepts 0 to 255, including three-digit forms with leading zeros such
     * as 007; with Pattern.matches the whole token must match.
     */
    public static final Pattern IP_PATTERN = Pattern.compile(
            "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)" +
                    "\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)");
    public static final Pattern MAC_PATTERN = Pattern.compile("[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:" +
            "[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}");


    public static Map<String, String> readArpTable() throws IOException {
        Map<String, String> arpTable = new HashMap<>();

        File file = new File("/proc/net/arp");
        // A missing or unreadable file gives an empty map, not an exception.
        if (!file.isFile() || !file.canRead()) {
            return arpTable;
        }

        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            streamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(streamReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Splitting on single spaces leaves empty tokens wherever the columns are padded
                // with runs of spaces, and the loop skips those tokens.
                String[] tokens = line.split(" ");
                String ip = "", mac = "";
                for (String token : tokens) {
                    if (TextUtils.isEmpty(token))
                        continue;
                    if (Pattern.matches(IP_PATTERN.pattern(), token)) {
                        ip = token.trim();
                    } else {
                        if (Pattern.matches(MAC_PATTERN.pattern(), token)) {
                            // Lowercased, so the map never holds mixed-case MAC strings.
                            mac = token.trim().toLowerCase();
                        } else {
                            // both columns found, the rest of the line is not needed
                            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(mac)) break;
                        }
                    }
                }
                // Lines without both an address and a MAC, such as a header line, are dropped.
                if (ip.isEmpty() || mac.isEmpty()) continue;
                if (mac.equalsIgnoreCase("00:00:00:00:00:00")) continue;
                // A later line with the same IP overwrites the earlier MAC.
                arpTable.put(ip, mac);

            }
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(streamReader);
            IoUtils.closeQuietly(inputStream);
        }

        return arpTable;
    }


    /**
     * 查找网关 ip  采用判断最后一项是否是1的方法
     *
     * @param ipList ip列表
     * @return 网关ip
     */
    public static String findGateway(Collection<String> ipList) {
        for (String ip : ipList) {
            String tail = ip.substring(1 + ip.lastIndexOf("."));
            if (tail.equals("1"))
                return ip;
        }
        return "";
    }


}
