package com.lormevio.accounting.net;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测试用：在空闲端口上启动后端替身 stubs/backend/server.py，并把 JZApp 的后端地址（系统属性
 * jz.api.baseUrl）指向它；close() 停掉它。
 */
public class BackendStandIn implements Closeable {
    private final Process process;
    private final StringBuffer log = new StringBuffer();

    public BackendStandIn() throws IOException {
        this(null);
    }

    /** data：后端替身起始的数据（Json，与 server.py --data 的文件同一格式），null 为空 */
    public BackendStandIn(String data) throws IOException {
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0");
        if (data != null) {
            java.nio.file.Path file = java.nio.file.Files.createTempFile("backend", ".json");
            java.nio.file.Files.write(file, data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            file.toFile().deleteOnExit();
            builder.command().addAll(java.util.Arrays.asList("--data", file.toString()));
        }
        process = builder.start();
        String first = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (first == null || !first.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("backend stand-in did not start: " + first);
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
        System.setProperty("jz.api.baseUrl", "http://127.0.0.1:" + first.substring(13).trim() + "/");
    }

    /** 后端替身为 mobile 记下的最后一个验证码 */
    public String verifyCode(String mobile) throws InterruptedException {
        Pattern pattern = Pattern.compile("verify code for " + mobile + " is (\\d+)");
        for (int i = 0; i < 100; i++) {
            Matcher m = pattern.matcher(log);
            String code = null;
            while (m.find()) {
                code = m.group(1);
            }
            if (code != null) {
                return code;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no verify code logged for " + mobile);
    }

    @Override
    public void close() {
        System.clearProperty("jz.api.baseUrl");
        process.destroy();
    }
}
