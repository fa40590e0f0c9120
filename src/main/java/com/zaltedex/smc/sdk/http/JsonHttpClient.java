/*
 * A single shared client that reuses every request method of its parent but swaps in a handler
 * that turns the response body into a JSONObject. Because that handler is not the parent's string
 * handler, the network-failure fallbacks in execute also come back as JSONObject values rather
 * than strings.
 */
package com.zaltedex.smc.sdk.http;

import com.zaltedex.smc.sdk.utils.LogUtil;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON形式的HttpClient
 *
 */
public class JsonHttpClient extends SimpleHttpClient{
    public static final String TAG = "JsonHttpClient";

    private static JsonHttpClient jsonHttpClient = new JsonHttpClient();

    /**
     * The implicit super call builds the underlying HTTP client with the default settings and no
     * user agent.
     */
    private JsonHttpClient(){
        // singleton
    }

    /**
     * 获取单态的类实例
     *
     * @return
     */
    public static JsonHttpClient INSTANCE(){
        return jsonHttpClient;
    }
    
    private ResponseHandler<JSONObject> jsonResponseHandler = new JsonResponseHandler();
    
    @Override
    public ResponseHandler getResponseHandler(){
        return jsonResponseHandler;
    }
    
    private class JsonResponseHandler implements ResponseHandler<JSONObject>{
        @Override
        public JSONObject handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            JSONObject result = null;

            HttpEntity entity = response.getEntity();
            if (entity != null){
                // The bytes are decoded with the platform default charset.
                String message = new String(EntityUtils.toByteArray(entity));
                LogUtil.i(TAG , "response message: " + message);
                
                try {
                    result = new JSONObject(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Null when there is no entity or the body is not valid JSON; a parse error is only
            // printed.
            return result;  
        }
    }
}
