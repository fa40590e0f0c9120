/*
 * Sends login-center requests as AES-encrypted JSON over HTTPS POST and turns the verified,
 * decrypted reply into a typed response holder. processNetworkTask serializes the request and
 * picks the endpoint with selectTarget. It derives an AES key from the current second's timestamp
 * and sends the ciphertext with Timestamp and Hash headers. The reply is decrypted with a key
 * derived from the server's Timestamp header and is accepted only when its SHA-1 matches the
 * server's Hash header. parseReceiveData then maps the plaintext to the Response holder chosen by
 * the RequestNetworkCmd, while timeouts persist between calls through NetworkTimeoutProperties.
 */
package com.daldavel.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.NetworkTimeChecker;
import com.daldavel.module.manager.NetworkTimeoutProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class C2SModuleNetwork {

	private C2SModuleNetwork() {
		
	}
	
	private static String TAG = "C2SModule";
	/**
	 * Gates LogD; while false nothing is logged, including the plaintext request and decrypted
	 * response bodies that processNetworkTask passes to LogD.
	 */
	protected static boolean isShowLog = false;
	
	/**
	 * Read only by selectTarget, and only when the server state is not sandbox; true picks the
	 * staging host instead of production.
	 */
	protected static boolean useStaging = false;
	
	private static void LogD(String msg) {
		if (isShowLog) {
			Log.d(TAG, msg);
	
		}
	}
	
	private static final String cryptAlgorithm = "AES";
	private static final String cryptMode = "CBC";
	private static final String cryptPadding = "PKCS7Padding";
	
	/**
	 * One IV object is shared by every encrypt and decrypt call, so both sides of an exchange must
	 * use the same fixed 16 bytes, which is the AES block size that CBC requires.
	 */
	private static AlgorithmParameterSpec spec = new IvParameterSpec(new byte[16]);
	/**
	 * Resolves to "AES/CBC/PKCS7Padding"; with padding, the ciphertext is the input rounded up to
	 * the next multiple of 16, so a 20-byte input gives 32 bytes and a 16-byte input also gives
	 * 32.
	 */
	private static final String ENC_FORMAT = cryptAlgorithm + "/" + cryptMode + "/" + cryptPadding;
	
	/**
	 * Uses the string's bytes in the platform default charset as the raw key, so the byte length
	 * picks the AES variant; the 16 hex characters built in processNetworkTask give 16 bytes,
	 * which is AES-128.
	 */
	protected static SecretKeySpec creaetSecretKey(String key) {
		return new SecretKeySpec(key.getBytes(), cryptAlgorithm);
	}
	
	/**
	 * Returns the digest as lowercase hex with two characters per byte, so SHA-1's 20 bytes become
	 * 40 characters; a byte of 0x0a appends "0a" and a byte of -1 appends "ff". It serves both for
	 * the Hash headers and, cut to 16 characters, as an AES key.
	 */
	protected static String createHash(String algorithm, byte[] inputData) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        }
        catch(NoSuchAlgorithmException e) {

            e.printStackTrace();

        }

        md.update(inputData);
        byte[] hashValue = md.digest();
        String rtnHash = new String();
        if( hashValue != null ) {
            for (int i = 0; i < hashValue.length; i++ ) {
                rtnHash += String.format("%02x", hashValue[i] );
            }
        }

        return rtnHash;
    }
	
	/**
	 * Reverses encrypt with the same transformation, key building and shared IV; a wrong key or
	 * damaged input can make doFinal throw, and processNetworkTask turns that into a null result.
	 */
	protected static byte[] decrypt(String key, byte[] str) throws Exception {

		Cipher cipher = Cipher.getInstance(ENC_FORMAT);
		
		cipher.init(Cipher.DECRYPT_MODE, creaetSecretKey(key), spec);
		
		return cipher.doFinal(str);
	}
	
	/**
	 * Encrypts the string's default-charset bytes; processNetworkTask Base64-encodes the result
	 * before it is sent.
	 */
	protected static byte[] encrypt(String key, String str) throws Exception {
		
		Cipher cipher = Cipher.getInstance(ENC_FORMAT);
		
		cipher.init(Cipher.ENCRYPT_MODE, creaetSecretKey(key), spec); 
		
		return cipher.doFinal(str.getBytes());
	}
	
	/**
	 * Builds the holder that matches requestCmd from decrypted JSON. In each branch errno is read
	 * with getInt, so a missing or non-numeric errno throws JSONException, while strings use
	 * optString and become empty strings when absent. A command with no branch returns null.
	 */
	protected static Object parseReceiveData(RequestNetworkCmd requestCmd, String responseData) throws JSONException {
		
		Object object = null;
		
		 if (requestCmd == RequestNetworkCmd.LoginCenter_preLogin) {
			// These resets repeat the holder's field initializers, so the fields start as errno -1
			// and nulls before parsing.
			object = new ResponsePreloginData();
			((ResponsePreloginData)object).errno = -1;
			((ResponsePreloginData)object).error = null;
			((ResponsePreloginData)object).vid = null;
			((ResponsePreloginData)object).platform = null;
			((ResponsePreloginData)object).uid = null;
		
			try {
				JSONObject parseObject = new JSONObject(responseData);
				
				((ResponsePreloginData)object).errno        = parseObject.getInt("errno");
				((ResponsePreloginData)object).error        = parseObject.optString("error");
				((ResponsePreloginData)object).vid        	= parseObject.optString("vid");
				((ResponsePreloginData)object).platform     = parseObject.optString("platform");
				((ResponsePreloginData)object).uid        	= parseObject.optString("uid");
				
				
			} catch (JSONException e) {
				// The catch only rethrows; processNetworkTask catches the exception and returns
				// null.
				throw e;
			} 
		}
		else if (requestCmd == RequestNetworkCmd.LoginCenter_Login) {
			object = new ResponseLoginData();
			
			((ResponseLoginData)object).errno        	 		= -1;
			((ResponseLoginData)object).error        	 		= null;
			((ResponseLoginData)object).vid        	 	 		= null;
			((ResponseLoginData)object).sessionkey   	 		= null;
			((ResponseLoginData)object).url   	 		 		= null;
			((ResponseLoginData)object).block_title       		= null;
			((ResponseLoginData)object).block_message       	= null;
			((ResponseLoginData)object).block_button       		= null;
			((ResponseLoginData)object).block_action       		= -1;

			try {
				JSONObject parseObject = new JSONObject(responseData);
				
				((ResponseLoginData)object).errno        	= parseObject.getInt("errno");
				((ResponseLoginData)object).error        	= parseObject.optString("error");
				((ResponseLoginData)object).vid        	 	= parseObject.optString("vid");
				((ResponseLoginData)object).sessionkey   	= parseObject.optString("sessionkey");
				((ResponseLoginData)object).url   	  		= parseObject.optString("url");
								
				// errno 2000 is the only case that reads the nested block object; title, message
				// and button are optional, but action is read with getInt and must be present. For
				// any other errno the block fields stay null and -1.
				if(((ResponseLoginData)object).errno == 2000){
					JSONObject blockParseObject = parseObject.optJSONObject("block");

					((ResponseLoginData)object).block_title    = blockParseObject.optString("title");
					((ResponseLoginData)object).block_message = blockParseObject.optString("message");
					((ResponseLoginData)object).block_button = blockParseObject.optString("button");
					((ResponseLoginData)object).block_action  = blockParseObject.getInt("action");
				}
				
				
			} catch (JSONException e) {
				throw e;
			} 
		}
		 else if (requestCmd == RequestNetworkCmd.LoginCenter_GuestLogin) {
				// Same layout as login without the url field, including the errno 2000 block
				// handling.
				object = new ResponseGuestloginData();
				
				((ResponseGuestloginData)object).errno        	 		 = -1;
				((ResponseGuestloginData)object).error        	 		 = null;
				((ResponseGuestloginData)object).vid        	 	 		 = null;
				((ResponseGuestloginData)object).sessionkey   	 		 = null;
				((ResponseGuestloginData)object).block_title       		 = null;
				((ResponseGuestloginData)object).block_message       	 = null;
				((ResponseGuestloginData)object).block_button       	 = null;
				((ResponseGuestloginData)object).block_action       	 = -1;

				try {
					JSONObject parseObject = new JSONObject(responseData);
					
					((ResponseGuestloginData)object).errno        	= parseObject.getInt("errno");
					((ResponseGuestloginData)object).error        	= parseObject.optString("error");
					((ResponseGuestloginData)object).vid        	 	= parseObject.optString("vid");
					((ResponseGuestloginData)object).sessionkey   	= parseObject.optString("sessionkey");

								
					if(((ResponseGuestloginData)object).errno == 2000){
						JSONObject blockParseObject = parseObject.optJSONObject("block");

						((ResponseGuestloginData)object).block_title    = blockParseObject.optString("title");
						((ResponseGuestloginData)object).block_message = blockParseObject.optString("message");
						((ResponseGuestloginData)object).block_button = blockParseObject.optString("button");
						((ResponseGuestloginData)object).block_action  = blockParseObject.getInt("action");
					}
					
					
				} catch (JSONException e) {
					throw e;
				} 
			}
		else if (requestCmd == RequestNetworkCmd.LoginCenter_Logout) {
			// Logout replies carry only errno and error.
			object = new ResponseLogoutData();
			
			((ResponseLogoutData)object).errno        	 		= -1;
			((ResponseLogoutData)object).error        	 		= null;
			try {
				JSONObject parseObject = new JSONObject(responseData);
				
				((ResponseLogoutData)object).errno        	= parseObject.getInt("errno");
				((ResponseLogoutData)object).error        	= parseObject.optString("error");
				
	
			} catch (JSONException e) {
				throw e;
			} 
		}
	
		else if (requestCmd == RequestNetworkCmd.LoginCenter_Update) {
			// Update mirrors guest login: vid, session key and the errno 2000 block.
			object = new ResponseUpdateData();
			
			
			((ResponseUpdateData)object).errno        			= -1;
			((ResponseUpdateData)object).error        	 		= null;
			((ResponseUpdateData)object).vid        	 		= null;
			((ResponseUpdateData)object).sessionkey   	 		= null;
			((ResponseUpdateData)object).block_title       		= null;
			((ResponseUpdateData)object).block_message       	= null;
			((ResponseUpdateData)object).block_button       	= null;
			((ResponseUpdateData)object).block_action       	= -1;
			

			try {
				JSONObject parseObject = new JSONObject(responseData);
				
				((ResponseUpdateData)object).errno        	 = parseObject.getInt("errno");
				((ResponseUpdateData)object).error        	 = parseObject.optString("error");
				((ResponseUpdateData)object).vid        	 = parseObject.optString("vid");
				((ResponseUpdateData)object).sessionkey   	 = parseObject.optString("sessionkey");
			
	
				if(((ResponseUpdateData)object).errno == 2000){
					JSONObject blockParseObject = parseObject.optJSONObject("block");
					((ResponseUpdateData)object).block_title    = blockParseObject.optString("title");
					((ResponseUpdateData)object).block_message  = blockParseObject.optString("message");
					((ResponseUpdateData)object).block_button   = blockParseObject.optString("button");
					((ResponseUpdateData)object).block_action   = blockParseObject.getInt("action");
				}
				
				
			} catch (JSONException e) {
				throw e;
			} 
		}

		
		else if (requestCmd == RequestNetworkCmd.LoginCenter_GetVid) {
			// vid_list comes from optJSONArray, so it stays null when the key is absent or is not
			// an array; the uid branch below works the same way.
			object = new ResponseGetvidData();

			((ResponseGetvidData)object).errno        		 = -1;
			((ResponseGetvidData)object).error        	 	 = null;

			try {
				JSONObject parseObject = new JSONObject(responseData);
				
				((ResponseGetvidData)object).errno        	 = parseObject.getInt("errno");
				((ResponseGetvidData)object).error        	 = parseObject.optString("error");
				((ResponseGetvidData)object).vid_list        = parseObject.optJSONArray("vid_list");
	
			} catch (JSONException e) {
				throw e;
			} 
		}
		else if (requestCmd == RequestNetworkCmd.LoginCenter_GetUid) {
			object = new ResponseGetuidData();

			((ResponseGetuidData)object).errno        		 = -1;
			((ResponseGetuidData)object).error        	 	 = null;

			try {
				JSONObject parseObject = new JSONObject(responseData);
				
				((ResponseGetuidData)object).errno        	 = parseObject.getInt("errno");
				((ResponseGetuidData)object).error        	 = parseObject.optString("error");
				((ResponseGetuidData)object).uid_list        = parseObject.optJSONArray("uid_list");
	
			} catch (JSONException e) {
				throw e;
			} 
		}
		
		return object;
	}

	/**
	 * Each constant maps to one path in selectTarget and one branch in parseReceiveData; a
	 * constant without both would post to the bare host and parse to null.
	 */
	public static enum RequestNetworkCmd {	
		LoginCenter_preLogin,
		LoginCenter_Login,
		LoginCenter_GuestLogin,
		LoginCenter_Logout,
		LoginCenter_Update,
		LoginCenter_GetVid,
		LoginCenter_GetUid,
	}
	
	/**
	 * Plain request field holder; toString renders every field as name=value pairs, token and
	 * session key included.
	 */
	public static class RequestUpdateData {
		public String appid = null;
		public String gameid = null;
		public String did = null;
		public String vid = null;
		public String sessionkey = null;
		public String platform = null;
		public String uid = null;
		public String token = null;
		public String update_vid = null;
		public String kakao_sdkver = null;
		
		public String toString() {
			return "appid="+appid+", gameid="+gameid+", did="+did+", vid="+vid+", sessionkey="+sessionkey+", platform="+platform+", uid="+uid+", token="+token+", update_vid="+update_vid+", kakao_sdkver="+kakao_sdkver;
		}
	}
	
	/**
	 * Guest login fields; unlike RequestLoginData there is no platform, uid or token.
	 */
	public static class RequestGuestloginData {
		public String appid = null;
		public String gameid = null;
		public String did = null;
		public String vid = null;
		public String sessionkey = null;
		public String country = null;
		public String language = null;
		
		public String toString() {
			return "appid="+appid+", gameid="+gameid+", did="+did+", vid="+vid+", sessionkey="+sessionkey+", country="+country+", language="+language;
		}
	}
	
	public static class RequestLoginData {
		public String appid = null;
		public String gameid = null;
		public String did = null;
		public String platform = null;
		public String uid = null;
		public String token = null;
		public String kakao_sdkver = null;
		public String kakao_hased_id = null;
		public String vid = null;
		public String sessionkey = null;
		public String country = null;
		public String language = null;
		
		public String toString() {
			return "appid="+appid+", gameid="+gameid+", did="+did+", platform="+platform+", uid="+uid+", token="+token+", kakao_sdkver="+kakao_sdkver+", kakao_hased_id="+kakao_hased_id+", vid="+vid+", sessionkey="+sessionkey+", country="+country+", language="+language;
		}
	}
	
	/**
	 * Logout names the session by vid and sessionkey next to the app, game and device ids.
	 */
	public static class RequestLogoutData {
		public String appid = null;
		public String gameid = null;
		public String did = null;
		public String vid = null;
		public String sessionkey = null;
		
		public String toString() {
			return "appid="+appid+", gameid="+gameid+", did="+did+", vid="+vid+", sessionkey="+sessionkey;
		}
	}
	
	
	/**
	 * Prelogin carries only the app, game and device ids.
	 */
	public static class RequestPreloginData {
		public String appid = null;
		public String gameid = null;
		public String did = null;
		
		public String toString() {
			return "appid="+appid+", gameid="+gameid+", did="+did;
		}

	}
	
	/**
	 * Holds a uid list beside the session fields; without a toString override, printing it shows
	 * the default object identity.
	 */
	public static class RequestGetvidData {
		public String gameid = null;
		public String did = null;
		public String vid = null;
		public String sessionkey = null;
		public String platform = null;
		public JSONArray uid_list = null;
	}
	
	public static class RequestGetuidData {
		public String gameid = null;
		public String did = null;
		public String vid = null;
		public String sessionkey = null;
		public String platform = null;
		public JSONArray vid_list = null;
	}


	
	/**
	 * Response holders start at errno -1 with null strings, and parseReceiveData fills them from
	 * the reply.
	 */
	public static class ResponsePreloginData {
		public int errno = -1;
		public String  error = null;
		public String  vid = null;
		public String  platform = null;
		public String  uid = null;

		public String toString() {
			return "errno="+errno+", error="+error+", vid="+vid+", platform="+platform+", uid="+uid;
		}
		
	}
	
	/**
	 * block_action keeps -1 unless the reply's errno is 2000.
	 */
	public static class ResponseUpdateData {
		public int errno = -1;
		public String  error = null;
		public String  vid = null;
		public String  sessionkey = null;
		public String block_title = null;
		public String block_message = null;
		public String block_button = null;
		public int block_action = -1;

		public String toString() {
			return "errno="+errno+", error="+error+"vid="+vid+", sessionkey="+sessionkey+", block_title="+block_title+", block_message="+block_message+", block_button="+block_button+", block_action="+block_action;
		}
	}
	
	public static class ResponseLoginData {
		public int errno = -1;
		public String  error = null;
		public String  vid = null;
		public String  sessionkey = null;
		public String  url = null;
		public String block_title = null;
		public String block_message = null;
		public String block_button = null;
		public int block_action = -1;

		public String toString() {
			return "errno="+errno+", error="+error+"vid="+vid+", sessionkey="+sessionkey+", url="+url+", block_title="+block_title+", block_message="+block_message+", block_button="+block_button+", block_action="+block_action;
		}
	}
	
	public static class ResponseGuestloginData {
		public int errno = -1;
		public String  error = null;
		public String  vid = null;
		public String  sessionkey = null;
		public String block_title = null;
		public String block_message = null;
		public String block_button = null;
		public int block_action = -1;

		public String toString() {
			return "errno="+errno+", error="+error+", vid="+vid+", sessionkey="+sessionkey+", block_title="+block_title+", block_message="+block_message+", block_button="+block_button+", block_action="+block_action;
		}
	}
	
	public static class ResponseLogoutData {
		public int errno = -1;
		public String  error = null;
		

		public String toString() {
			return "errno="+errno+", error="+error ;
		}
	}
	
	public static class ResponseGetvidData {
		public int errno = -1;
		public String  error = null;
		public JSONArray vid_list = null;

		public String toString() {
			return "errno="+errno+", error="+error+", vid_list="+vid_list;
		}
		
	}
	
	public static class ResponseGetuidData {
		public int errno = -1;
		public String  error = null;
		public JSONArray uid_list = null;

		public String toString() {
			return "errno="+errno+", error="+error+", uid_list="+uid_list;
		}
		
	}

	
	/**
	 * Runs one request end to end and returns the parsed holder. It returns null on empty input,
	 * on a failed or exhausted network attempt, on a hash mismatch, or on any decrypt or parse
	 * error. Being static synchronized, concurrent callers queue on the class, so the stored
	 * timeout is read and written by one request at a time.
	 */
	public static synchronized Object processNetworkTask(Context context, RequestNetworkCmd requestCmd, JSONObject jsonData) {

		LogD("[C2SModuleNetwork][processNetworkTask] requestCmd : " + requestCmd + ", jsonData : " + jsonData);
		
		Object result = null;
		String encData = null;
		String receivedHash = null;
		String receivedTime = null;
		
		// jsonData must not be null; this one string is hashed and encrypted on every attempt.
		String jsonString = jsonData.toString();
		
		// The double negation reduces to TextUtils.isEmpty, so an empty serialized string returns
		// null before any network work.
		if(!TextUtils.isEmpty(jsonString) == false)
		{
			return null;
		}
		
		String selectedTarget = C2SModuleNetwork.selectTarget(requestCmd);
		
		// 저장된 Timeout값 Property 로드
		NetworkTimeoutProperties.setContext(context);
		NetworkTimeoutProperties.loadProperties();
		
		// The 5000 ms default is replaced by the timeout an earlier call saved under
		// logincenter_rq; the stored text must parse as an int.
		int initTimeout = 5000;
		
		if(NetworkTimeoutProperties.getProperty("logincenter_rq") != null){
			initTimeout = Integer.parseInt(NetworkTimeoutProperties.getProperty("logincenter_rq"));
		}
		
		// 네트워크 실패시 3번 재시도.
		NetworkTimeChecker networkTimeChecker = new NetworkTimeChecker(3,initTimeout);

		// Each pass opens a fresh connection. The loop ends by break on success, by return on a
		// fatal error, or when the checker stops allowing retries; in that last case encData stays
		// null and null is returned.
		while(networkTimeChecker.shouldRetry()) {
			
			HttpURLConnection connection = null;
			// Start of this attempt, used to measure the elapsed time that is later stored as the
			// timeout.
			long startTime = System.currentTimeMillis();
			
			try
			{
				// 연결 서버 uri 설정
				URL url = new URL(selectedTarget);

				// 연결을 확인하고, 해당 객체를 받아오는 것
				connection = (HttpURLConnection) url.openConnection();
				
				// The same value bounds both connecting and each read.
				int aTimeout = networkTimeChecker.getTimeToWait();
				LogD("processNetworkTask timeout time : " + aTimeout);
				
				connection.setConnectTimeout(aTimeout);
				connection.setReadTimeout(aTimeout);

	
				// 현재 타임, 전송 SendData Hash, SHA-1 Hash 처리
				String tmpTimeStamp = String.valueOf(System.currentTimeMillis()/1000);
				// The Hash header is the SHA-1 hex of the plaintext JSON, so the receiver can
				// check the payload after decrypting it.
				String sendDataHash = C2SModuleNetwork.createHash("SHA-1", jsonString.getBytes());
				// 16Bytes
				String aesKey = C2SModuleNetwork.createHash("SHA-1", tmpTimeStamp.getBytes()).substring(0, 16);
	
				// 헤더 설정
				connection.setRequestProperty("Content-Type", "text/html");
				// The receiver needs this decimal seconds string to rebuild the key: the first 16
				// hex characters of its SHA-1.
				connection.setRequestProperty("Timestamp", tmpTimeStamp);
				connection.setRequestProperty("Hash", sendDataHash);
	
				// JSON 데이터 AES 암호화
				byte[] encReqData = null;
				try {
					encReqData = C2SModuleNetwork.encrypt(aesKey, jsonString);
					// The CRLF flag makes Android's Base64 wrap lines with CR LF terminators; 32
					// bytes of ciphertext become 44 characters plus the terminator.
					encReqData = Base64.encode(encReqData, Base64.CRLF);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				String sendData = new String(encReqData);
	
				
				LogD("[C2SModuleNetwork][processNetworkTask] send data : " + sendData);
				
				
				// The anonymous verifier forwards each check to the default verifier, so hostname
				// checking behaves as the platform default.
				if(connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
						}
					});
				}
	
	            // POST 세부 설정
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
	 
	
				
	            // getOutputStream opens the connection, so the timeouts, headers, verifier and
	            // POST method must all be set before this point.
	            OutputStream os = connection.getOutputStream();
	            os.write(sendData.getBytes("UTF-8"));
	            os.close();
	            
	            // getResponseCode waits for the reply; for a status of 400 or more getInputStream
	            // throws, which lands in the generic catch and returns null without a retry.
	            int responseCode = connection.getResponseCode();
	            String responseMsg = connection.getResponseMessage();
	            InputStream is = connection.getInputStream();
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            byte[] byteBuffer = new byte[8096];
	            int byteLength = 0;
	            // Reads until read returns -1 at end of stream; the collected body is the Base64
	            // ciphertext.
	            while ((byteLength = is.read(byteBuffer)) > 0) {
	              baos.write(byteBuffer, 0, byteLength);
	            }
	            
	            encData = baos.toString();
	            
	            LogD("[C2SModuleNetwork][processNetworkTask] response code, msg, string : " + responseCode + "," + responseMsg + "," + encData);
	            
	            // Only the last value of each header list is kept. A missing Timestamp or Hash
	            // header makes get return null, and the resulting exception also ends in the
	            // generic catch with null.
	            Map<String,List<String>> headermap = connection.getHeaderFields();
	           
	            List<String> timeStampList = headermap.get("Timestamp");
	            Iterator<String> iter = timeStampList.iterator();
	            
	            while ( iter.hasNext() ) {  
	            	receivedTime = iter.next();  
	            } 
	            
	            List<String> hashList = headermap.get("Hash");
	            Iterator<String> iterHast = hashList.iterator();
	            
	            while ( iterHast.hasNext() ) {  
	            	receivedHash = iterHast.next();  
	            } 
	            
				// On success the measured duration goes to the checker, and the checker's
				// resulting wait time is saved as the next call's starting timeout; an attempt of
				// 1200 ms passes 1200 to setTimeToWait.
				networkTimeChecker.setTimeToWait((int)(System.currentTimeMillis() - startTime));
				
				NetworkTimeoutProperties.setProperty("logincenter_rq",  String.valueOf(networkTimeChecker.getTimeToWait()));
				NetworkTimeoutProperties.storeProperties();		
				
				// Leaves the loop with encData, receivedTime and receivedHash filled.
				networkTimeChecker.stopRetry();
				break;
				
			} catch (SocketTimeoutException ste) {
									
				LogD("processNetworkTask Exception e : " + ste.toString());
				
				
				// Only a timeout can lead to another pass, and errorOccured decides whether it
				// does; if it throws, retrying is over, the elapsed time is saved as the next
				// timeout and null is returned.
				try {
					networkTimeChecker.errorOccured();
				} catch (Exception e1) {
					
					LogD("processNetworkTask Exception e1 : " + e1.toString());
					
					networkTimeChecker.setTimeToWait((int)(System.currentTimeMillis() - startTime));
					
					NetworkTimeoutProperties.setProperty("logincenter_rq",  String.valueOf(networkTimeChecker.getTimeToWait()));
					
					NetworkTimeoutProperties.storeProperties();
					networkTimeChecker.stopRetry();
					return null;
				}
			} 
			catch (Exception e) {
				// Any other failure, such as an unknown host, an I/O error or a missing header,
				// returns null at once with no retry.
				networkTimeChecker.stopRetry();
				return null;
			}
			finally
			{
				// Runs after every attempt, the successful one included, whose body was already
				// read into encData.
				if(connection != null) {
					LogD("[C2SModuleNetwork][processNetworkTask] connection is not null. so try to disconnect.");
					connection.disconnect();
				}
			}
			
		}
		
		if (encData != null) {

			// HASH 비교하여 성공시 결과값 리턴
			try {
				// The reply key comes from the server's Timestamp header by the same rule used for
				// the request key, so both sides share only the derivation, not a stored key.
				String aesKey = C2SModuleNetwork.createHash("SHA-1", receivedTime.getBytes()).substring(0, 16);
				byte[] curData = Base64.decode(encData, Base64.CRLF); 
				byte[] decData = C2SModuleNetwork.decrypt(aesKey, curData);
				String recvData = new String(decData);
				
				// 복호화 후 비교
				LogD("[C2SModuleNetwork][processNetworkTask] gateway responseStr (" + requestCmd + ") : " + recvData);
				// Integrity check: the SHA-1 hex of the decrypted text must equal the server's
				// Hash header, and a mismatch returns null without parsing.
				String curHash = C2SModuleNetwork.createHash("SHA-1", recvData.getBytes());
		
				if(curHash.equals(receivedHash)) {
					
					LogD("[C2SModuleNetwork][processNetworkTask] gateway response hash equals true");
					
					result = parseReceiveData(requestCmd, recvData);
				}
				else {
					return null;
				}
			} catch (Exception e) {
				LogD("[C2SModuleNetwork][processNetworkTask] " + e.toString());
				return null;
			}

		}
		
		// Still null when no attempt succeeded, because encData was never set.
		return result;

	}
	
	/**
	 * Builds an https URL from a host and an endpoint path; for example, LoginCenter_GetVid with a
	 * non-sandbox state and useStaging false gives the production host followed by /api/getVid.
	 */
	protected static String selectTarget(RequestNetworkCmd cmd) {
		StringBuffer sb = new StringBuffer();
		sb.append("https://");
		// The sandbox server state takes priority over useStaging.
		if(ModuleManager.getInstance().getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER){
			sb.append("sandbox-logincenter.example");
		}
		else{
			if(C2SModuleNetwork.useStaging)
				sb.append("test-logincenter.example");
			else
				sb.append("logincenter.example");
		}
		
		// Every constant has a case here; the default would leave the URL as the bare host.
		switch (cmd) {
		case LoginCenter_preLogin:
			sb.append("/api/preLogin");
			break;
		case LoginCenter_Login:
			sb.append("/api/login");
			break;	
		case LoginCenter_GuestLogin:
			sb.append("/api/guestLogin");
			break;
		case LoginCenter_Logout:
			sb.append("/api/logout");
			break;	
		case LoginCenter_Update:
			sb.append("/api/update");
			break;	
		case LoginCenter_GetVid:			
			sb.append("/api/getVid");
			break;	
		case LoginCenter_GetUid:			
			sb.append("/api/getUid");
			break;	
		default:
			break;
		}
		return sb.toString();
	}


}
