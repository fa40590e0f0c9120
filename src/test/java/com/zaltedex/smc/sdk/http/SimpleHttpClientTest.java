package com.zaltedex.smc.sdk.http;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleHttpClientTest {

    @Test
    public void answersAnErrorReplyWhenTheServerCannotBeReached() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        socket.close();
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/hybridpay.htm";
        SimpleHttpClient client = new SimpleHttpClient();

        String posted = client.sendPostMessage(url, new JSONObject().put("orderNo", "A1"));
        JSONObject reply = new JSONObject(posted);
        assertEquals("-9999", reply.getString("code"));
        assertEquals("[-9999]网络连接超时，请您重新尝试", reply.getString("message"));

        Bundle query = new Bundle();
        query.putString("v", "0.01");
        assertEquals(posted, client.<String>sendGetMessage(url, query));
    }
}
