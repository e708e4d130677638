package sdk.core;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 域名解析缓存：从配置服务器的 conf.json 取各域名的 IP，加密存在本地，服务器不在时从缓存读。 */
@RunWith(RobolectricTestRunner.class)
public class HostMapTest {

    @Test
    public void refreshCachesTheConfigServersHostsAndReloadsThemFromTheCache() throws Exception {
        byte[] conf = "{\"ips\": {\"api.example\": [\"10.1.2.3\"], \"bad.example\": [\"300.1.1.1\"]}}"
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/conf.json", exchange -> {
            exchange.sendResponseHeaders(200, conf.length);
            exchange.getResponseBody().write(conf);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        HostMapManager manager = HostMapManager.getInstance();
        try {
            manager.refresh(context, "127.0.0.1:" + server.getAddress().getPort());
        } finally {
            server.stop(0);
        }
        assertTrue(manager.isUrlCached("http://api.example/path"));
        assertFalse(manager.isHostCached("bad.example"));

        HostMap cached = HostMap.load(context);
        assertEquals("10.1.2.3", cached.getHosts().get("api.example").get(0).getHostAddress());
        assertFalse(cached.isExpired());

        manager.clear(context);
        assertFalse(manager.isHostCached("api.example"));
        assertNull(HostMap.load(context));
    }
}
