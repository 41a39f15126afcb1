/*
 * Static entry point for a host game. init validates and stores the key pair and applies the
 * channel config (server URL, debug flag). It then schedules the network init request on the main
 * looper, at once when online and after 10 seconds when offline. Meanwhile it immediately sets up
 * products and resubmits stored unnotified orders, and, when online and the channel allows,
 * reissues the last recorded successful order. chargePage stores the ChargeListener in PayManager
 * before launching PayActivity with the caller's bundle, and the remaining methods forward
 * lifecycle, level and event calls to the analytics agent or to ReflectManager.
 */
package com.xy.allpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import android.os.AsyncTask;
import cn.encore.small.library.json.JsonUtils;
import com.xy.report.util.DESUtils;
import cn.encore.small.library.utils.Log;
import cn.encore.small.library.utils.NetWorkUtils;
import cn.encore.small.library.utils.SettingUtils;

import com.umeng.analytics.game.UMGameAgent;
import com.xy.allpay.activity.PayActivity;
import com.xy.allpay.api.ApiUrls;
import com.xy.allpay.api.PayApi;
import com.xy.allpay.pay.LocationHelper;
import com.xy.allpay.pay.OrderStore;
import com.xy.allpay.pay.PayManager;
import com.xy.allpay.pay.PayTypeCache;
import com.xy.allpay.pay.ProductCache;
import com.xy.allpay.pay.ReflectManager;
import com.xy.allpay.bean.AppInfo;
import com.xy.allpay.bean.Init;
import com.xy.allpay.bean.UpdateOrderRequest;
import com.xy.allpay.callback.ChargeListener;
import com.xy.allpay.callback.InitCallBack;
import com.xy.allpay.callback.InitHttpCallBack;
import com.xy.allpay.callback.LocationCallBack;
import com.xy.allpay.callback.ReissueOrderCallBack;
import com.xy.allpay.setting.ErrorReportSettings;
import com.xy.allpay.setting.KeyConstants;
import com.xy.allpay.utils.ChannelUtils;
import com.xy.allpay.utils.DeviceInfo;
import com.xy.allpay.utils.RuntimeSettings;

import java.util.Map;

/**
 * @description 支付 SDK 入口
 */
public class ALLPay {

    private static final String TAG = "ALLPAY";

    /**
     * The key and secret from init are held in process-wide static fields; each init call
     * overwrites them.
     */
    private static String mAppKey = "";
    private static String mAppSecrect = "";


    //24小时
    private static long mCheckTime = 24 * 60 * 60 * 1000;
    /**
     * @param activity
     * <pre>
     * 1.传入Appkey AppSecrect
     * 2.初始化友盟组件
     * 3.收集SDK信息和已支付但未下发成功的订单信息
     * </pre>
     */
    public static void init(Activity activity, String appKey, String appSecrect, final InitCallBack callBack) {

        // Empty strings are rejected as well as nulls, and every failed check throws a
        // RuntimeException rather than returning, so a bad init never half-runs.
        if (activity == null || appKey == null || appSecrect == null || appKey.equals("")
                || appSecrect.equals("") || callBack == null) {
            throw new RuntimeException("appkey and appSecrect and InitCallBack cannot be null");
        }
        Log.d(TAG, "init..");
        mAppKey = appKey;
        mAppSecrect = appSecrect;
        // initConfig runs first so the base URL and debug flag are in place before initSDKInfo
        // makes its synchronous resubmit and reissue calls.
        initConfig(activity);
        initSDKInfo(activity, callBack);

        // 友盟组件慎重调用
        UMGameAgent.setDebugMode(Log.DEBUG);
        UMGameAgent.init(activity);
    }



    /**
     * 补发订单
     */
    public static void reissueOrder(final Activity activity) {
        Log.e("HttpConnectManager", "reissue Order...");

        // 获取最后一次成功数据的ntoid
        final SettingUtils settings = new SettingUtils(activity, "offLineOrder", Context.MODE_PRIVATE);
        final String successNtoid = settings.getString("SuccessNtoid", "");
        String success = settings.getString("Success", "");

        if (successNtoid != null && !successNtoid.equals("") && success != null && !success.equals("")) {
            PayApi.reissueOrder(activity, successNtoid, new ReissueOrderCallBack() {

                @Override
                public void onSuccess(int code) {

                    // Only code 200 clears the record; any other code reported as success leaves
                    // both keys, so the next init tries again.
                    if (code == 200) {
                        settings.remove("SuccessNtoid");
                        settings.remove("Success");
                    }

                }

                @Override
                public void onFail(int code, String msg) {

                    // Failures go through reportErrorMsg, which sends nothing if the activity is
                    // finishing or reporting is switched off.
                    reportErrorMsg(activity, code, msg);

                }
            });
        }
    }
    /**
     * @param activity
     * @param bundle
     * @param listener
     * <pre>
     * 1.启动充值界面
     * 2.保存计费监听
     *
     * </pre>
     */
    public static void chargePage(Activity activity, Bundle bundle, ChargeListener listener) {
        Log.d(TAG, "to pay");
        if (activity == null || listener == null || bundle == null) {
            throw new RuntimeException("activity and bundle and listener cannot be null!");
        }
        // getInt returns 0 when the pid key is absent, so a missing pid and an explicit 0 both
        // throw.
        int pid = bundle.getInt(KeyConstants.INTENT_DATA_KEY_PID);
        Log.e(TAG, "pid ->" + pid);

        if (pid == 0) {
            throw new RuntimeException("pid cannot be zero");
        }
        // The listener is stored in PayManager before PayActivity is launched, so it is in place
        // when that screen starts.
        PayManager.setChargeListener(listener);

        // A missing pay type reads as -1 and is replaced with 999 in the caller's own bundle,
        // which is then copied into the intent extras.
        int payType = bundle.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE, -1);

        if (payType == -1) {
            bundle.putInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE, 999);
        }

        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * 上报计费存在的问题
     *
     * @param activity
     * @param errorCode 错误码
     * @param info		错误信息
     */
    public static void reportErrorMsg(final Activity activity, int errorCode, String info) {

        // 上报错误信息
        try {

            // Returns silently for a null or finishing activity; the whole body sits in a try, so
            // any exception from the caches or the request is printed, not thrown to the caller.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if ((ErrorReportSettings.isReportEnabled(activity.getApplicationContext()))) {// 开启上报

                Context context = activity.getApplicationContext();

                AppInfo appInfo = ProductCache.getInstance().getAppInfo(context);
                String province = LocationHelper.getProvince(context);
                String city = LocationHelper.getCity(context);
                // gid and cpid come from the cached AppInfo, province and city from
                // LocationHelper, and the pay type string from PayTypeCache.
                String gid = appInfo.getGid();
                int cpid = appInfo.getCpid();
                // The zeros and the null are passed as they are.
                PayApi.reportError(activity, gid, province, city, cpid, 0, null, PayTypeCache.getInstance().getPayType(context).toString(context),
                        0, errorCode, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These lifecycle wrappers only check the activity and forward it to the analytics agent; a
     * null activity throws.
     */
    public static void onResume(Activity activity) {

        if (activity == null) {
            throw new RuntimeException("activity cannot be null");
        }

        UMGameAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {

        if (activity == null) {
            throw new RuntimeException("activity cannot be null!");
        }
        UMGameAgent.onPause(activity);
    }

    public static void onExit(Activity activity) {

        if (activity == null) {
            throw new RuntimeException("activity cannot be null!");
        }
        // Exit handling is delegated entirely to ReflectManager.
        ReflectManager.getInstance().onExit(activity);

    }

    /**
     * 判断音乐设置开关的状态
     *
     * @return
     */
    public static boolean isMusicEnabled() {
        boolean enabled = ReflectManager.getInstance().isMusicEnabled();
        Log.d(TAG, "isMusicEnabled :" + enabled);
        return enabled;
    }


    /**
     * 显示更多游戏界面
     */
    public static void moreGame(final Activity activity) {
        ReflectManager.getInstance().showMoreGame(activity);
    }

    /**
     * 是否显示《关于》
     *
     * @param activity
     * @return
     */
    public static boolean isShowAbout(Activity activity) {
        return ChannelUtils.isShowAbout(activity);
    }

    /**
     * 是否显示《更多游戏》
     * @param activity
     * @return
     */
    public static boolean isShowMoreGame(Activity activity) {
        return ChannelUtils.isShowMoreGame(activity);
    }


    private static void initConfig(Context context) {
        Log.d(TAG, "initConfig");
        // The channel settings decide the debug flag and optionally a server URL; a null URL
        // leaves ApiUrls' current base URL unchanged.
        boolean debugMode = ChannelUtils.isDebugMode(context.getApplicationContext());
        String url = ChannelUtils.getServerUrl(context.getApplicationContext());
        if (url != null) {
            ApiUrls.setBaseUrl(url);
        }
        // Log.DEBUG is a global static, so this also switches logging for every other user of that
        // Log class.
        Log.DEBUG = debugMode;
        RuntimeSettings.setDebugMode(context, debugMode);
    }

    /**
     * 1.获取要支付的产品列表
     * 2.获取位置信息，上报SDK信息
     */

    private static void initSDKInfo(final Activity activity, final InitCallBack callBack) {
        Log.d(TAG, "initSDKInfo");

        // Network availability is checked once here. When offline, both offline markers are set on
        // DeviceInfo and the init request waits 10000 ms; otherwise the delay stays 0.
        boolean canUseNetwork = NetWorkUtils.isNetworkAvailable(activity.getApplicationContext());
        long delay = 0;
        if (!canUseNetwork) {
            try {
                DeviceInfo.setOfflineMode(activity, true);
                DeviceInfo.setOfflineFlag(activity, true);//标记为离线模式
            } catch (Exception e) {
                e.printStackTrace();
            }
            delay = 10 * 1000;// 离线模式延迟10s init
        }

        //延迟后开始联网init
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求init 并收集SDK信息
                requestInit(activity, callBack);
            }
        }, delay);


        // Product setup and resubmission of stored orders start at once, without waiting for the
        // delayed init request or for a network.
        disposeSDKPayInfo(activity, true);// 处理已存在的

        // The last order is reissued only when the network was available at the check above and
        // the channel switch allows it.
        if (canUseNetwork) { //有网络链接
            // 判断补发订单开关
            if (ChannelUtils.shouldReissueOrder(activity)) {
                reissueOrder(activity);// 补发未下发成功的订单
            }
        }
    }

    private static void requestInit(final Activity activity, final InitCallBack callBack) {
        Log.d(TAG, "-----------initSDKInfo-------------");
        //开始收集SDK信息
        final Context context = activity.getApplicationContext();
        // The init request is sent only from inside the location callback, so province and city
        // are known before PayApi.init is called.
        LocationHelper.getLocation(context, new LocationCallBack() {
            @Override
            public void onResult(String province, String city) {
                // 发送获取计费数据
                AppInfo appInfo = ProductCache.getInstance().getAppInfo(context);
                String appkey = appInfo.getAppKey();
                String appsecect = appInfo.getAppSecect();
                int cpid = appInfo.getCpid();
                // The cpid, key and secret sent here come from the cached AppInfo, not from the
                // values passed to init.
                PayApi.init(activity, cpid, appkey, appsecect, province, city, appInfo.getPayTpyes().toString(context), new InitHttpCallBack() {
                    @Override
                    public void onSuccess(Init init) {
                        // A null response calls neither onSuccess nor onFail. Otherwise the report
                        // URL, the report switch and the current time are saved before the caller
                        // is told of success.
                        if (init != null) {
                            //把初始化信息保存本地
                            ErrorReportSettings.saveReportConfig(activity.getApplicationContext(), init.getData().getError_report().getReport_url(), init.getData().getError_report().isIs_report(), System.currentTimeMillis());
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (callBack != null) {
                            callBack.onFail(msg);
                        }
                        Log.d(TAG, "init fail ->" + msg);
                    }
                });
            }
        });
    }

    /**
     * 把上次提交失败和没有提交的订单重新提交
     *
     * @param activity
     * @param isNeedInitProducts
     */
    private static synchronized void disposeSDKPayInfo(final Activity activity, boolean isNeedInitProducts) {
        // Product setup runs synchronously on the caller's thread before the background pass over
        // stored orders begins.
        if (isNeedInitProducts) {
            initProductsData(activity);
        }

        // Stored orders are read and decrypted on AsyncTask's background executor; each request is
        // then posted back to the UI thread to be sent.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, ?> unNotifyOrders = OrderStore.getAllOrders(activity.getApplicationContext());
                // 循环用户支付成功异步通知的xml文件，重新发送未成功的请求
                for (Map.Entry<String, ?> entry : unNotifyOrders.entrySet()) {
                    System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
                    // 解密
                    String data = (String) entry.getValue();
                    // Each stored value is a DES-encrypted JSON string, decrypted and then parsed
                    // into an UpdateOrderRequest. Nothing in this loop removes the entry from
                    // OrderStore.
                    data = DESUtils.decrypt(data);
                    // 解析成对象
                    final UpdateOrderRequest request = JsonUtils.shareJsonUtils().parseJson2Obj(data, UpdateOrderRequest.class);
                    // Each order gets its own UI-thread post, so three stored orders queue three
                    // sendUpdateOrder calls in the map's iteration order.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayApi.sendUpdateOrder(activity, request);// 重新发送
                        }
                    });

                }
            }
        });
    }

    private static void initProductsData(final Activity activity) {
        ReflectManager.getInstance().initPay(activity);
    }


    public static void onEvent(Context context, String eventID) {
        // A null context or event id throws instead of reaching the analytics agent; the other
        // event and level methods below check their arguments the same way.
        if (context == null || eventID == null) {
            throw new RuntimeException("context and eventID can not be null");
        }
        UMGameAgent.onEvent(context, eventID);
    }

    public static void onEventBegin(Context context, String eventID) {
        if (context == null || eventID == null) {
            throw new RuntimeException("context and eventID can not be null");
        }
        Log.d(TAG, "EventBegin....");
        UMGameAgent.onEventBegin(context, eventID);
        
    }

    public static void onEventEnd(Context context, String eventID) {
        if (context == null || eventID == null) {
            throw new RuntimeException("context and eventID can not be null");
        }
        Log.d(TAG, "EventEnd....");
        UMGameAgent.onEventEnd(context, eventID);
    }

    /**
     * 开始关卡 desc上报开始关卡
     *
     * @param level 关卡
     */
    public static void startLevel(String level) {
        // The level string is passed unchanged to the analytics agent, so startLevel, failLevel
        // and finishLevel calls for one level must use the same string.
        if (level == null) {
            throw new RuntimeException("level can not be null");
        }
        Log.d(TAG, "开始关卡  : " + level);
        UMGameAgent.startLevel(level);
    }

    /**
     * 失败关卡
     *
     * @param level 关卡
     */
    public static void failLevel(String level) {
        if (level == null) {
            throw new RuntimeException("level can not be null");
        }
        Log.d(TAG, "失败关卡 ：" + level);
        UMGameAgent.failLevel(level);
    }

    /**
     * 结束关卡
     *
     * @param level 关卡
     */
    public static void finishLevel(String level) {
        if (level == null) {
            throw new RuntimeException("level can not be null");
        }
        Log.d(TAG, "结束关卡 ：" + level);
        UMGameAgent.finishLevel(level);
    }

    /**
     * 上报游戏错误信息
     */
    public static void reportError(Context context, String error) {
        if (context == null || error == null) {
            throw new RuntimeException("context and error can not be null");
        }
        Log.d(TAG, "error :" + error);
        UMGameAgent.reportError(context, error);
    }

}
