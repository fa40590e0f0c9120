/*
 * Tests SimpleHttpClient's GET and POST. A PayHosts server is started per test, and the proxied
 * client reaches it through its HTTP proxy setting, so the server records what was sent. The
 * checks cover the error reply when a port refuses, the encoding of query values, and how a string
 * body is split into fields.
 */
package com.zaltedex.smc.sdk.http;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.zaltedex.smc.PayHosts;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleHttpClientTest {
    private PayHosts hosts;
    /**
     * Only this client gets the proxy in setUp. The unreachable-server test builds its own client,
     * which connects directly.
     */
    private final SimpleHttpClient proxied = new SimpleHttpClient();

    @Before
    public void setUp() throws Exception {
        hosts = PayHosts.start();
        proxied.client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", hosts.port()));
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    @Test
    public void answersAnErrorReplyWhenTheServerCannotBeReached() throws Exception {
        // Port 0 picks a free port, and closing the socket leaves that port with no listener, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        socket.close();
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/hybridpay.htm";
        SimpleHttpClient client = new SimpleHttpClient();

        String posted = client.sendPostMessage(url, new JSONObject().put("orderNo", "A1"));
        JSONObject reply = new JSONObject(posted);
        // A failed connection gives a JSON reply with code -9999 instead of an exception.
        assertEquals("-9999", reply.getString("code"));
        assertEquals("[-9999]网络连接超时，请您重新尝试", reply.getString("message"));

        Bundle query = new Bundle();
        query.putString("v", "0.01");
        // GET on the same dead URL returns the same error text as the POST.
        assertEquals(posted, client.<String>sendGetMessage(url, query));
    }

    @Test
    public void encodesTheQueryValues() throws Exception {
        Bundle query = new Bundle();
        query.putString("v", "0.01");
        query.putString("key", "k");
        // This value holds a space, & and =, so it must be encoded. The reply's url for key k
        // carries it back decoded as a single from parameter.
        query.putString("from", "a b&c=d");
        JSONObject reply = new JSONObject(proxied.<String>sendGetMessage("http://switch.app.example/services/switch/list", query));
        assertEquals("https://app.example/download/android?net=web&from=a b&c=d",
                reply.getJSONObject("result").getJSONObject("k").getString("url"));
    }

    @Test
    public void postsAStringBodyWithAKeyWithoutAValue() throws Exception {
        // The part "flag" has no "=", yet it still becomes a field, with an empty value.
        proxied.sendPostMessage("http://smctest.payment.example/html5-gateway-general/hybridpay.htm", "orderNo=A1&flag");
        assertEquals("A1", hosts.lastOrder.get("orderNo"));
        assertEquals("", hosts.lastOrder.get("flag"));
    }
}
