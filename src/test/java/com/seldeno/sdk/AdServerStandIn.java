package com.seldeno.sdk;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 测试用：在空闲端口上启动广告服务替身 stubs/adserver/server.py，并把 SDK 的服务器设置
 * （系统属性 yk.ad.baseUrl）指向它；log() 是它记下的请求与监测；close() 停掉它。
 */
public class AdServerStandIn implements Closeable {
    private final Process process;
    private final StringBuffer log = new StringBuffer();
    private final String setting;

    public AdServerStandIn() throws IOException {
        this("stubs/adserver/server.py", "yk.ad.baseUrl");
    }

    /** 另一个广告服务替身：脚本与指向它的系统属性，及脚本的其他参数 */
    public AdServerStandIn(String script, String setting, String... args) throws IOException {
        this.setting = setting;
        ProcessBuilder builder = new ProcessBuilder("python3", script, "--port", "0");
        builder.command().addAll(java.util.Arrays.asList(args));
        process = builder.start();
        String first = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (first == null || !first.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("ad server stand-in did not start: " + first);
        }
        Thread logReader = new Thread(() -> {
            try (BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                for (String line; (line = err.readLine()) != null; ) {
                    log.append(line).append('\n');
                }
            } catch (IOException ignored) {
            }
        });
        logReader.setDaemon(true);
        logReader.start();
        System.setProperty(setting, "http://127.0.0.1:" + first.substring(13).trim() + "/");
    }

    public String log() {
        return log.toString();
    }

    @Override
    public void close() {
        System.clearProperty(setting);
        process.destroy();
    }
}
