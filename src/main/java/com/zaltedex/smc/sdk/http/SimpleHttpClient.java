/*
 * Wraps one Apache HttpClient, built in the constructor, behind helper methods that turn a URI
 * plus parameters into a GET or POST request. The parameters can come from a Bundle, a query-style
 * string, a JSONObject or a raw JSON string. Each helper passes its request to execute along with
 * whatever getResponseHandler returns, so a subclass changes the result type by overriding that
 * one method. execute turns connection timeouts, protocol errors and other I/O errors into an
 * error result of the handler's type instead of throwing. Results come back through unchecked
 * casts, so the caller's expected type must match the handler's.
 */
package com.zaltedex.smc.sdk.http;

import android.os.Bundle;

import com.zaltedex.smc.sdk.utils.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpClient
 * 
 */
public class SimpleHttpClient {
	private static final String	TAG					= "SimpleHttpClient";

	/**
	 * Shared instance with no user agent, returned by INSTANCE().
	 */
	private static SimpleHttpClient	simpleHttpClient	= new SimpleHttpClient();

	/**
	 * Stays null if setup in the constructor throws, because the exception is only logged.
	 */
	protected HttpClient			client;

	// default constructor to initialize common utils
	public SimpleHttpClient() {
		this(null);
	}

	// constructor with user agent
	public SimpleHttpClient(String userAgent) {
		LogUtil.i(TAG, "Init HttpClient...");
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(params, true);
			// Connect timeout is 60000 ms, read timeout is 30000 ms and the socket buffer is 16384
			// bytes.
			HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
			HttpConnectionParams.setSoTimeout(params, 1000 * 30);
			HttpConnectionParams.setSocketBufferSize(params, 1024 * 16);
			// With redirects and authentication turned off, a 3xx or 401 reply reaches the
			// response handler as it is.
			HttpClientParams.setRedirecting(params, false);
			HttpClientParams.setAuthenticating(params, false);

			if (userAgent != null) {
				HttpProtocolParams.setUserAgent(params, userAgent);
			}
			// Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only the http and https schemes are registered, on default ports 80 and 443.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
			    .getSocketFactory(), 80));

			// 支持http，https
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,
			    schemeRegistry);

			client = new DefaultHttpClient(cm, params);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}

	}

   /**
     * 获取单态的类实例
     *
     * @return
     */
    public static SimpleHttpClient INSTANCE(){
        return simpleHttpClient;
    }

    /**
     * 将Bundle中数据转换为请求参数对列表
     *
     * @param bundle 数据
     * @return 转换结果
     */
    private static List<NameValuePair> getParamsList(Bundle bundle) {
        // Returns null for a missing or empty Bundle; sendPostMessage checks for emptiness before
        // it calls this.
        if(bundle == null || bundle.size() == 0){
            return null;
        }
        
        List<NameValuePair> paramsList =
                        new ArrayList<NameValuePair>();
        
        for (String key : bundle.keySet()) {
        	// Bundle.getString returns null for values that are not strings, so such entries are
        	// sent with a null value.
        	paramsList.add(new BasicNameValuePair(key, bundle.getString(key)));
        }
        return paramsList;
    }
    
    /**
     * 将url参数转换成参数对列表
     * @param param aa=11&bb=22&cc=33
     * @return
     */
    private List<NameValuePair> getParamsList(String param) {
        // For example, "aa=11&bb=2=3&cc" yields aa→11, bb→"2=3" because the split stops at two
        // parts, and cc→null; values are used as given, not URL-decoded, before the form entity
        // encodes them.
        String[] pairs = param.split("&");
        
       
        List<NameValuePair> paramsList =
                    new ArrayList<NameValuePair>();
        for (String pair : pairs) {
            String[] keyValue = pair.split("=", 2);
            paramsList.add(new BasicNameValuePair(keyValue[0],keyValue.length > 1 ? keyValue[1] : null));
        }
        return paramsList;
    }
    /**
     * 将Json数据转换为请求参数对列表
     * 
     * @param jsonObject
     *            数据
     * @return 转换结果
     */
    private List<NameValuePair> getParamsListByJson(JSONObject jsonObject) {
        // The caller must pass a non-null object; keys come out in the JSON object's own iteration
        // order.
        Iterator<String> iterator = jsonObject.keys();

		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		while (iterator.hasNext()) {
			String name = null;
			try {
				name = iterator.next();
				paramsList
						.add(new BasicNameValuePair(name, jsonObject
								.getString(name)));
			} catch (Exception e) {
				// A key whose value getString cannot read is logged and left out, so the list can
				// be shorter than the key set.
				LogUtil.e(TAG, e);
			}
		}
		
		return paramsList;
	}

	public <T> T execute(HttpUriRequest httpRequest,
	    ResponseHandler<T> responseHandler) throws ClientProtocolException,
	    IOException {
		LogUtil.i(TAG, "HttpClient execute request...");
		
		// The handler type, not T, picks the fallback form: a JSON-like string for the string
		// handler and a JSONObject for any other handler.
		boolean isString = false;
		if (responseHandler instanceof StringResponseHandler){
			isString = true;
		}

		Object t = null;
		try {
			// With no handler, the raw HttpResponse is returned and its entity is left for the
			// caller to consume.
			if (responseHandler == null)
				t = client.execute(httpRequest);
			else {
				t = client.execute(httpRequest, responseHandler);
			}
		}  catch (ConnectTimeoutException e) {
			LogUtil.e(TAG, e);
			if (isString) {
				// Code -9997 marks a connection timeout, -9998 a protocol error and -9999 any
				// other I/O error, in both result forms.
				t = "{'code':'-9997','message':'[-9997]网络连接超时，请您重新尝试'}";
			} else {
				try {
					// org.json accepts single-quoted strings, so this parses to status ERROR with
					// a nested result object that holds code and message.
					t = new JSONObject(
					    "{'status':'ERROR','result':{'code':'-9997','message':'网络连接超时，请您重新尝试'}}");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}catch (ClientProtocolException e) {
			LogUtil.e(TAG, e);
			if (isString) {
				t = "{'code':'-9998','message':'[-9998]网络连接超时，请您重新尝试'}";
			} else {
				try {
					t = new JSONObject(
					    "{'status':'ERROR','result':{'code':'-9998','message':'网络连接超时，请您重新尝试'}}");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e);
			if (isString) {
				t = "{'code':'-9999','message':'[-9999]网络连接超时，请您重新尝试'}";
			} else {
				try {
					t = new JSONObject(
					    "{'status':'ERROR','result':{'code':'-9999','message':'网络连接超时，请您重新尝试'}}");
					LogUtil.i(TAG, "HttpClient execute request...网络连接超时-9999");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} 
		// Unchecked cast: if T does not match the handler's result type, a ClassCastException is
		// raised at the caller's assignment.
		return (T) t;

	}

	/**
	 * 获取响应处理器
	 * 
	 */
	public ResponseHandler getResponseHandler() {
		// Subclasses override this to change what every send method returns; here it yields the
		// body as a String.
		return responseHandler;
	}

	/**
	 * Initialized per instance before the constructor body runs, so it is ready whenever a send
	 * method is called.
	 */
	private ResponseHandler<String>	responseHandler	= new StringResponseHandler();

	class StringResponseHandler implements ResponseHandler<String> {
		@Override
		public String handleResponse(HttpResponse response)
		    throws ClientProtocolException, IOException {
			String result = null;

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Decoded with the platform default charset; null when the response has no entity.
				result = new String(EntityUtils.toByteArray(entity));
			}
			return result;
		}
	}

	public <T> T sendGetMessage(String uri) throws ClientProtocolException,
	    IOException {
		LogUtil.i(TAG, "sendGetMessage, uri: " + uri);
		// This and the requests built below all go through execute, so failures come back as error
		// results rather than exceptions.
		HttpUriRequest httpRequest = new HttpGet(uri);

		return (T) this.execute(httpRequest, getResponseHandler());
	}

	/**
	 * get the specified REST web resource
	 * 
	 * @param paramsMap
	 *            GET 请求携带的参数
	 */
	public <T> T sendGetMessage(String uri, Bundle paramsMap)
	    throws ClientProtocolException, IOException {
		LogUtil.i(TAG, "sendGetMessage, uri: " + uri + " paramsMap: "
		    + paramsMap);
		StringBuilder params = new StringBuilder(uri);
		if ( (paramsMap != null) && (paramsMap.size() != 0)) {
			params.append("?");
			for (String key : paramsMap.keySet()) {
				// For example, a Bundle {a: "x y", b: 5} gives uri?a=x+y&b=5; the key order
				// follows the Bundle's key set, and a null value is sent as the text "null".
				params.append(URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(String.valueOf(paramsMap.get(key)), "utf-8") + "&");
			}
			// 去掉末尾多余的"&"
			params.setLength(params.length() - 1);
		}

		HttpGet httpRequest = new HttpGet(params.toString());
		httpRequest.setParams(new BasicHttpParams());
		return (T) this.execute(httpRequest, getResponseHandler());
	}

	/**
	 * send an entity to the specified REST web resource
	 * 
	 * @param paramsMap
	 */
	public <T> T sendPostMessage(String uri, Bundle paramsMap)
	    throws ClientProtocolException, IOException {
		LogUtil.i(TAG, "sendPostMessage, uri: " + uri + " params: " + paramsMap);
		HttpPost httpRequest = new HttpPost(uri);
		// Without parameters, the POST goes out with no body at all.
		if ( (paramsMap != null) && !paramsMap.isEmpty()) {
			// Bundle values are sent as a UTF-8 application/x-www-form-urlencoded body.
			HttpEntity entity = new UrlEncodedFormEntity(getParamsList(paramsMap),
			    "utf-8");
			httpRequest.setEntity(entity);
		}
		return (T) this.execute(httpRequest, this.getResponseHandler());
	}
	/**
	 * send an entity to the specified REST web resource
	 * 
	 * @param params
	 */
	public <T> T sendPostMessage(String uri, String params)
	    throws ClientProtocolException, IOException {
		LogUtil.i(TAG, "sendPostMessage, uri: " + uri + " paramsMap: "
		    + params);
		HttpPost httpRequest = new HttpPost(uri);
		// An empty string is not skipped: it becomes one field with an empty name and a null
		// value.
		if (params != null) {

			HttpEntity entity = new UrlEncodedFormEntity(getParamsList(params), "utf-8");
			httpRequest.setEntity(entity);
		}
		return (T) this.execute(httpRequest, this.getResponseHandler());
	}
	/**
	 * 以JSON字符串为请求体发送POST请求
	 * @param uri
	 * @param json
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public <T> T sendJsonString(String uri, String json)
	    throws ClientProtocolException, IOException {
		HttpPost httpRequest = new HttpPost(uri);

		if (json != null) {
			StringEntity stringEntity;

			// The body is encoded as UTF-8 and then labelled application/json, which replaces the
			// content type that StringEntity set by default.
			stringEntity = new StringEntity(json,
			    "utf-8");
			stringEntity.setContentType("application/json");
			httpRequest.setEntity(stringEntity);
		}

		return (T) this.execute(httpRequest, this.getResponseHandler());
	}

	/**
	 * send an entity to the specified REST web resource
	 * 
	 * @param paramsMap
	 */
	public <T> T sendPostMessage(String uri, JSONObject paramsMap)
	    throws ClientProtocolException, IOException {
		HttpPost httpRequest = new HttpPost(uri);

		if (paramsMap != null) {
			// Each JSON key becomes a form field that holds the text getString returns for it.
			HttpEntity entity = new UrlEncodedFormEntity(
			    getParamsListByJson(paramsMap), "utf-8");
			httpRequest.setEntity(entity);
		}

		return (T) this.execute(httpRequest, this.getResponseHandler());
	}

}
