/*
 * Sends a login-conversion request to the platform server over gRPC and returns its LoginReply.
 * Both paths fill a LoginRequest with the caller's id and token plus device details: model,
 * channel, game id, IMEI, IP addresses, MAC and an optional location. The synchronous loginConvert
 * uses the channel and blocking stub that init() stores in static fields. LoginConvertTask
 * rebuilds them on a background thread, retries, and delivers the reply to a LoginConvertCallback
 * on the UI thread. The static channel and stub are shared, so whichever path ran last owns them.
 */
package com.miririx;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;

import com.miririx.nano.PlatformLoginGrpc;
import com.miririx.nano.PlatformProto;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.util.concurrent.TimeUnit;

public class NKPlatformRemoteAPI {

    /**
     * 静态对象
     */
    public static NKPlatformRemoteAPI instance = null;

    /**
     * Static so that init(), the synchronous call and every LoginConvertTask read and replace the
     * same channel; a task shuts it down after delivering its result.
     */
    private static ManagedChannel managedChannel;
    private static PlatformLoginGrpc.PlatformLoginBlockingStub platformStub;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static NKPlatformRemoteAPI getIntance() {
        if (null == instance) {
            instance = new NKPlatformRemoteAPI();
        }
        return instance;
    }

    /**
     * Builds a plaintext channel (no TLS) to the host and port from NKConfig and a blocking stub
     * on it. If building throws, the error is logged and false is returned.
     */
    public boolean init() {
        boolean result = false;
        try {
            managedChannel = OkHttpChannelBuilder
                    .forAddress(NKConfig.getInstatnce().getPlatformHost(), NKConfig.getInstatnce().getPlatformPort())
                    .usePlaintext(true).build();
            platformStub = PlatformLoginGrpc.newBlockingStub(managedChannel);
            result = true;
        } catch (Exception e) {
            NKLog.gRPC.e(e);
        }
        return result;
    }

    /**
     * Blocks the calling thread until the RPC returns. It relies on init() having set
     * platformStub; any exception, whether from a missing stub or a failed call, is logged and
     * null is returned. The timestamp argument is sent in the token field.
     */
    public PlatformProto.LoginReply loginConvert(String uid, String timestamp) {
        PlatformProto.LoginReply reply = null;
        try {
            PlatformProto.LoginRequest request = new PlatformProto.LoginRequest();
            request.uUID = uid;
            request.token = timestamp;
            request.deviceInfo = new PlatformProto.DeviceInfo();
            request.deviceInfo.deviceType = NKDeviceUtil.getInstance().getDeviceModel();
            request.deviceInfo.channel = String.valueOf(NKBaseSDK.getInstance().getPlatformID());
            request.deviceInfo.gameID = NKBaseSDK.getInstance().getGameID();
            request.deviceInfo.iMEI = NKDeviceUtil.getInstance().getImei();
            request.deviceInfo.iPv4 = NKDeviceUtil.getInstance().getIPv4();
            request.deviceInfo.iPv6 = NKDeviceUtil.getInstance().getIPv6();
            request.deviceInfo.mAC = NKDeviceUtil.getInstance().getMacAddress();
            Location location = NKDeviceUtil.getInstance().getLocation();
            // Latitude and longitude stay unset when no location is available.
            if (location != null) {
                request.deviceInfo.latitude = String.valueOf(location.getLatitude());
                request.deviceInfo.longitude = String.valueOf(location.getLongitude());
            }
            request.deviceInfo.oS = "android";

            reply = platformStub.login(request);

        } catch (Exception e) {
            NKLog.gRPC.e(e);
        }

        return reply;
    }

    /**
     * Runs the login RPC off the UI thread with up to three attempts, then passes the reply, or
     * null after three failures, to the callback.
     */
    public static class LoginConvertTask extends AsyncTask<PlatformProto.LoginRequest, Void, PlatformProto.LoginReply> {
        public LoginConvertTask(Activity activity, LoginConvertCallback callback) {
            this.mActivity = activity;
            this.mCallback = callback;
        }

        @Override
        protected PlatformProto.LoginReply doInBackground(PlatformProto.LoginRequest... params) {
            // Trace: count starts at 0, so the first attempt runs at once. Failures 1 and 2 each
            // raise count and retry after a 3000 ms wait. Failure 3 shows the error dialog and
            // stops with reply still null, so there are at most three attempts and six seconds of
            // waiting.
            PlatformProto.LoginReply reply = null;
            int count = 0;
            for(; ;) {
                try {
                    NKLog.gRPC.d("count" + count);
                    if (count > 0) {
                        // wait before retrying
                        Thread.sleep(3000);
                    }

                    // Each attempt builds a fresh channel and stub, replacing the static ones that
                    // init() or an earlier task created.
                    managedChannel = OkHttpChannelBuilder
                            .forAddress(NKConfig.getInstatnce().getPlatformHost(), NKConfig.getInstatnce().getPlatformPort())
                            .usePlaintext(true).build();
                    platformStub = PlatformLoginGrpc.newBlockingStub(managedChannel);

                    reply = platformStub.login(params[0]);

                    // The loop ends here only when login returned without throwing.
                    break;
                } catch (Exception e) {
                    NKLog.gRPC.e(e);
                    if (++count != 3) {
                        // the retry builds a new channel, so the failed one is shut down
                        if (managedChannel != null) {
                            managedChannel.shutdown();
                        }
                        continue;
                    } else {
                        NKUtil.showAlertDialog(mActivity, "错误", "未知错误，请重启游戏进程");
                        break;
                    }
                }
            }

            return reply;
        }

        @Override
        protected void onPostExecute(PlatformProto.LoginReply result) {
            // Runs on the UI thread, and the callback gets null when all attempts failed.
            // Afterwards the shared channel is shut down with a wait of up to one second for it to
            // terminate; an interrupt during that wait is restored on the thread.
            mCallback.loginConvert(result);
            try {
                managedChannel.shutdown().awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        protected void onPreExecute() {

        }

        private Activity mActivity;
        LoginConvertCallback mCallback;
    }

    /**
     * Builds the same request as the synchronous loginConvert, with the token passed as given,
     * then starts a LoginConvertTask. The method returns at once and the reply arrives later
     * through the callback. If starting the task throws, the error is logged and an alert is
     * shown.
     */
    public void loginConvert(Activity activity, String uUID, String token, LoginConvertCallback callback) {

        PlatformProto.LoginRequest request = new PlatformProto.LoginRequest();
        request.uUID = uUID;
        request.token = token;
        request.deviceInfo = new PlatformProto.DeviceInfo();
        request.deviceInfo.deviceType = NKDeviceUtil.getInstance().getDeviceModel();
        request.deviceInfo.channel = String.valueOf(NKBaseSDK.getInstance().getPlatformID());
        request.deviceInfo.gameID = NKBaseSDK.getInstance().getGameID();
        request.deviceInfo.iMEI = NKDeviceUtil.getInstance().getImei();
        request.deviceInfo.iPv4 = NKDeviceUtil.getInstance().getIPv4();
        request.deviceInfo.iPv6 = NKDeviceUtil.getInstance().getIPv6();
        request.deviceInfo.mAC = NKDeviceUtil.getInstance().getMacAddress();
        Location location = NKDeviceUtil.getInstance().getLocation();
        if (location != null) {
            request.deviceInfo.latitude = String.valueOf(location.getLatitude());
            request.deviceInfo.longitude = String.valueOf(location.getLongitude());
        }
        request.deviceInfo.oS = "android";

        try {
            new LoginConvertTask(activity, callback).execute(request);
        } catch (Exception e) {
            NKLog.gRPC.e(e);
            NKUtil.showAlertDialog(activity, "错误", "未知错误，请重启游戏进程");
        }
    }

    /**
     * Called with the reply, or with null, from LoginConvertTask.onPostExecute on the UI thread.
     */
    public interface LoginConvertCallback {
        public void loginConvert(PlatformProto.LoginReply result);
    }
}
