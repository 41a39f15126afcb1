/*
 * Runs one purchase for a host Activity from product lookup to final result. pay finds the product
 * in the cached product map, and createOrder asks the server for an order; when there is no
 * network and the channel allows it, an offline order id is made locally instead. The order,
 * device and app data are written into the shared payBundle, and a list of pay-type codes is
 * handed to payWithTypes, which tries the codes in order through ReflectManager. Results arrive as
 * a broadcast on receiver: success reports or stores the order, and failure goes to onPayFail,
 * which records the failed code and retries the rest of the list. Outcomes go to one static
 * ChargeListener, and the host must forward its lifecycle and key events here so that the active
 * pay type receives them.
 */
package com.xy.allpay.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.encore.small.library.json.JsonUtils;
import cn.encore.small.library.utils.Log;
import cn.encore.small.library.utils.NetWorkUtils;
import cn.encore.small.library.utils.SettingUtils;

import com.xy.allpay.R;
import com.xy.allpay.api.ApiUrls;
import com.xy.allpay.api.PayApi;
import com.xy.allpay.bean.AppInfo;
import com.xy.allpay.bean.Billing;
import com.xy.allpay.bean.CreateRequest;
import com.xy.allpay.bean.Product;
import com.xy.allpay.bean.SmsOrder;
import com.xy.allpay.callback.ChargeListener;
import com.xy.allpay.callback.OrderCallback;
import com.xy.allpay.dialog.PayConfirmDialog;
import com.xy.allpay.setting.ErrorReportSettings;
import com.xy.allpay.setting.KeyConstants;
import com.xy.allpay.utils.ChannelUtils;
import com.xy.allpay.utils.DeviceInfo;
import com.xy.allpay.utils.ErrorMessages;
import com.xy.allpay.utils.OperatorUtils;
import com.xy.allpay.utils.PayActions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 计费流程管理类，执行计费步骤
 * 
 */
public class PayManager {
    /**
     * 商品的ID
     */
    private int productId = -1;
    /**
     * Set by pay and used by every later step for context, dialogs, broadcasts and finishing, so
     * pay must be called before any other instance method.
     */
    private Activity activity;
    /**
     * 商品的金额
     */
    private int amount = 0;
    
    /**
     * 失败的支付方式如：2,9
     */
    private String failedPayTypes = "";
    /**
     * 当前的执行的支付方式
     */
    private int currentPayType = -1;
    /**
     * Ordered pay-type codes for the current order, built in createOrder's callbacks; onPayFail
     * passes the same list back to payWithTypes when it retries.
     */
    private List<Integer> payTypeList = null;
    /** 商品信息 */
    private Product product = null;
    /**
     * 离线订单ID
     */
    private String offLineOrderId = null;

    /**
     * Static, so one listener serves every PayManager instance; it is set through
     * setChargeListener and read at each outcome.
     */
    private static ChargeListener listener;
    private int lastPayType;
    /**
     * 计费的参数
     */
    private Bundle payBundle;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * payWithTypes posts all of its work to it.
     */
    private Handler handler = new Handler();

    /**
     * Stores the Activity and bundle and registers receiver for result broadcasts, then either
     * ends with error 105 or 103 or moves on to createOrder. The receiver stays registered until
     * onDestroy unregisters it.
     */
    public void pay(final Activity activity, Bundle payBundle) {
        this.activity = activity;
        this.payBundle = payBundle;
        this.productId = payBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID);
        // Registration happens before any check, so it also happens on the failure paths below;
        // onDestroy's unregister relies on this.
        this.activity.registerReceiver(receiver, new IntentFilter(PayActions.ACTION));

        Log.e("ALLPayManager", "pay -> pid :" + payBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID));
        Map<String, Product> products = ProductCache.getInstance().getProductMap(this.activity);
        if (products != null) {
            Product product = products.get(String.valueOf(payBundle.getInt(KeyConstants.INTENT_DATA_KEY_PID)));
            Log.e("smsPay", "pay -> product :" + (product == null));
            if (product != null) {
                this.amount = product.getPrice();
                String payName = product.getName();
                // 999 is the default that means the caller gave no pay type.
                int payType = payBundle.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE, 999);
                // The flow fails here only when the operator lookup returns -1 and no pay type was
                // given. A caller-supplied pay type lets the flow continue even when there is no
                // operator.
                if (OperatorUtils.getOperator(activity.getApplicationContext()) == -1
                        && payType == 999) {
                    if (getChargeListener() != null) {
                        getChargeListener().onFail(ErrorMessages.getMessage(105));
                    }
                    // 上报错误信息
                    reportPayError(105, ErrorMessages.getMessage(105));
                    finishActivity();
                } else {
                    // 创建计费订单
                    createOrder(activity, this.amount, this.productId, payName);
                }
            } else {
                if (getChargeListener() != null) {
                    getChargeListener().onFail(ErrorMessages.getMessage(103));
                    // 上报错误信息
                    reportPayError(103, ErrorMessages.getMessage(103));
                }
                finishActivity();
            }
        }
        else{
            if (getChargeListener() != null) {
                getChargeListener().onFail(ErrorMessages.getMessage(103));
              //上报错误信息
                reportPayError(103, ErrorMessages.getMessage(103));
            }
            finishActivity();
        }
    }

    /**
     * 创建计费订单
     * 
     * @param activity
     * @param amount
     * @param pid
     * @param payName
     */
    private void createOrder(final Activity activity, final int amount, final int pid, final String payName) {

        final AppInfo appInfo = ProductCache.getInstance().getAppInfo(activity.getApplicationContext());

        final String province = LocationHelper.getProvince(activity.getApplicationContext());
        final String city = LocationHelper.getCity(this.activity.getApplicationContext());
        final String gid = appInfo.getGid();
        final int cpid = appInfo.getCpid();

        String extra = payBundle.getString(KeyConstants.INTENT_DATA_KEY_EXTRA);
        final SmsOrder.PayType payTypeInfo = PayTypeCache.getInstance().getPayType(this.activity);
        // The default pay-type string comes from the cached PayType. It is replaced below when the
        // caller fixed a pay type.
        String tmpPayType = payTypeInfo.toString(activity);
        // 用户绑定的支付方式
        final int userPayType = payBundle.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE, 999);
        // A caller-fixed pay type also requires a caller amount, which replaces the product price.
        // Example: pay type 3 with amount 600 sends "3" and 600 to the server. If the amount is
        // missing, the flow fails at once.
        if (userPayType != 999) {
            tmpPayType = String.valueOf(userPayType);
            int tmpAmount = payBundle.getInt(KeyConstants.INTENT_DATA_KEY_AMOUNT, -1);
            if (tmpAmount == -1) {
                getChargeListener().onFail("请填写需要支付的价格, KeyConstants.INTENT_DATA_KEY_AMOUNT");
                finishActivity();
                return;
            }
            this.amount = tmpAmount;
        }

        // Kept in a field because buildBilling reads its codes on the offline path and the confirm
        // dialog shows its name.
        product = ProductCache.getInstance().getProductMap(this.activity).get(String.valueOf(pid));

        // An offline id is generated only when the network is down and the channel enables offline
        // pay; otherwise the field's current value is sent.
        if (!NetWorkUtils.isNetworkAvailable(activity.getApplicationContext()) && ChannelUtils.isOfflineEnabled(activity)) {
            this.offLineOrderId = generateOffLineOrderId();
        }
        //创建订单
        PayApi.createOrder(activity, gid, province, city, cpid, this.amount, extra, tmpPayType, pid,
                this.offLineOrderId, new OrderCallback() {
                    // Writes the server's order data into payBundle, caches the pay-type info,
                    // builds the code list, and then pays either at once or after the confirm
                    // dialog.
                    @Override
                    public void onSuccess(SmsOrder order) {
                        // 返回到支付界面的参数
                        payBundle.putInt(KeyConstants.INTENT_DATA_KEY_AMOUNT, PayManager.this.amount);
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_PAY_NAME, payName);
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_PROVINCE,
                                LocationHelper.getProvince(PayManager.this.activity));
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_CITY,
                                LocationHelper.getCity(PayManager.this.activity));
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_CID, ChannelUtils.getChannelId(activity));
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_UDID,
                                DeviceInfo.getUdid(activity.getApplicationContext()));
                        payBundle.putInt(KeyConstants.INTENT_DATA_KEY_OPERATOR,
                                OperatorUtils.getOperator(activity.getApplicationContext()));
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_VERSION, "1.3.0");
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_ORDERID, order.getData().getOrder_id());
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_GID, gid);
                        payBundle.putLong(KeyConstants.INTENT_DATA_KEY_CREATED, order.getData().getCreated());
                        payBundle.putInt(KeyConstants.INTENT_DATA_KEY_CPID, cpid);
                        // client id在此是app_key
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_CLIENTID, appInfo.getAppKey());
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_CLIENTSECRET, appInfo.getAppSecect());
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_IMEI,
                                DeviceInfo.getImei(PayManager.this.activity.getApplicationContext()));
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_IMSI,
                                DeviceInfo.getImsi(PayManager.this.activity.getApplicationContext()));
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_IP, order.getData().getIp());
                        payBundle.putSerializable(KeyConstants.INTENT_DATA_KEY_BILLING, order.getData().getBilling());
                        payBundle.putString(KeyConstants.INTENT_DATA_KEY_ORDER_CB, ApiUrls.callbackUrl);
                        // Notify URLs are added only when the server returned a notify block.
                        if (order.getData().getNotify() != null) {
                            payBundle.putString(KeyConstants.INTENT_DATA_KEY_ALI_NOTIFYURL, order.getData().getNotify()
                                    .getAlipay());
                            payBundle.putString(KeyConstants.INTENT_DATA_KEY_ZYF_NOTIFYURL, order.getData().getNotify()
                                    .getZyf());
                        }
                        // Only a caller-fixed code 3 receives the server's tn value, and only code
                        // 33 receives the landscape flag.
                        if (userPayType == 3) {
                            payBundle.putString(KeyConstants.INTENT_DATA_KEY_UNION_TN, order.getData().getTn());
                        } else if (userPayType == 33) {
                            payBundle.putBoolean("isLandScape", DeviceInfo.isLandscape(PayManager.this.activity));
                        }

                        if (order.getData().getRequest() != null) {
                            payBundle.putSerializable(KeyConstants.INTENT_DATA_KEY_REQUESTURL, order.getData()
                                    .getRequest());
                        }
                        fillBundle(
                                activity,
                                payBundle,
                                order,
                                payName,
                                cpid,
                                userPayType,
                                gid,
                                appInfo,
                                PayManager.this.offLineOrderId, true);
                        // 在线order，缓存payType
                        PayTypeCache.getInstance().savePayType(activity, payTypeInfo);
                        // 获取支付方式列表
                        payTypeList = getPayTypeList(payTypeInfo);

                        // payWithTypes has not run yet, so this key still holds the caller's
                        // value. Example: a caller pay type of 20 turns the list into [20].
                        int forcePayType = payBundle.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE, 999);
                        // 强制使用payType，移除其他
                        if (forcePayType != 999) {
                            payTypeList.clear();
                            payTypeList.add(forcePayType);
                        }
                        // The dialog is shown when either the order's is_confirm flag or the
                        // channel setting asks for it; payment starts directly only when both are
                        // false.
                        boolean isConfirm = ChannelUtils.isConfirmRequired(PayManager.this.activity
                                .getApplicationContext());
                        if (!order.getData().isIs_confirm() && !isConfirm) {
                            payWithTypes(payTypeList, payBundle);
                        } else {
                            showConfirmDialog(PayManager.this.amount, product.getName(), payTypeList, payBundle);
                        }
                    }

                    // With no network and offline pay enabled, pay proceeds on a locally built
                    // order. Any other failure is reported, passed to the listener and ends the
                    // flow.
                    @Override
                    public void onFail(int errorCode, String msg) {
                        boolean isAvailable = NetWorkUtils.isNetworkAvailable(activity.getApplicationContext());
                        Log.e("ALLPayManager", "create order fail, errorCode :" + errorCode + " msg:" + msg);
                        if (!isAvailable && ChannelUtils.isOfflineEnabled(activity)) {
                            Log.e("ALLPayManager", "off-line pay...");
                            // With isOnline false, fillBundle supplies the Billing from
                            // buildBilling, the offline order id and the current time.
                            fillBundle(activity, payBundle, null, payName, cpid, userPayType, gid, appInfo,
                                    offLineOrderId, false);
                            // This path neither trims the list to a caller-forced pay type nor
                            // shows the confirm dialog.
                            payTypeList = getPayTypeList(payTypeInfo);
                            payWithTypes(payTypeList, payBundle);
                        } else {
                            reportPayError(errorCode, msg);
                            Log.e("ALLPayManager", "create order fail, errorCode :" + errorCode + " msg:" + msg);
                            if (getChargeListener() != null) {
                                getChargeListener().onFail(msg);
                            }
                            finishActivity();
                        }
                    }
                });
    }

    /**
     * Shows a price and item dialog. The flow continues only from a button: confirm starts
     * payWithTypes with the given list and bundle, and cancel calls onCancel and finishes the
     * Activity.
     */
    public void showConfirmDialog(final int amount, String propText, final List<Integer> payTypes, final Bundle bundle) {
        final PayConfirmDialog dialog = new PayConfirmDialog(activity, R.style.PayDialog);
        dialog.show();
        dialog.setPrice(amount);
        dialog.setPropText(propText);
        dialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                payWithTypes(payTypes, bundle);
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (getChargeListener() != null) {
                    getChargeListener().onCancel();
                }
                finishActivity();
            }
        });
    }

    /**
     * 根据payType做支付
     * 
     * @param payTypes
     * @param bundle
     */
    private void payWithTypes(final List<Integer> payTypes, final Bundle bundle) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Log.d("ALLPayManager", "to pay...");
                // An empty or null list ends the flow with error 103.
                if (payTypes == null || payTypes.size() == 0) {
                    // 不支付任何计费方式
                    reportPayError(103, ErrorMessages.getMessage(103));
                    if (getChargeListener() != null) {
                        getChargeListener().onFail(ErrorMessages.getMessage(103));
                    }
                    finishActivity();
                    return;
                }

                // This Billing is the server's on the online path or buildBilling's on the offline
                // path, and it may be null.
                Billing billing = (Billing) bundle.getSerializable(KeyConstants.INTENT_DATA_KEY_BILLING);
                AppInfo appInfo = ProductCache.getInstance().getAppInfo(activity.getApplicationContext());

                // alive means a provider call was made for some code. success is that call's
                // return value, or true when a code was skipped for lack of billing data.
                boolean alive = false;
                boolean success = false;
                for (int i = 0; i < payTypes.size(); i++) {
                    int payType = payTypes.get(i);
                    Log.d("ALLPayManager", "toPay current payType ->" + payType);
                    // A code recorded by onPayFail is skipped on every later pass, which is how a
                    // retry moves on to the next code.
                    if (isFailedPayType(payType)) {
                        Log.d("ALLPayManager", "switch pay");
                        continue;
                    }

                    bundle.putInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE, payType);
                    // 平台的步骤
                    bundle.putInt(KeyConstants.INTENT_DATA_KEY_STEP, i + 1);
                    // Codes 2, 3, 8, 20, 30 and 34 always start a provider. The other listed codes
                    // start only when their Billing entry exists, and for 5, 9, 11 and 12 only
                    // when that entry also has a pay code. A code without its data, or an unknown
                    // code, leaves alive false, so the loop tries the next code.
                    switch (payType) {
                    case 2:
                        currentPayType = 2;
                        success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                        alive = true;
                        break;
                    case 5:
                        if (billing == null || billing.getPt_5() == null || billing.getPt_5().getPayCode() == null) {
                            success = true;
                        } else {
                            currentPayType = 5;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }

                        break;
                    case 6:
                        if (billing == null || billing.getPt_6() == null) {
                            success = true;
                        } else {
                            currentPayType = 6;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 7:
                        if (billing == null || billing.getPt_7() == null) {
                            success = true;
                        } else {
                            currentPayType = 7;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 12:
                        if (billing == null || billing.getPt_12() == null || billing.getPt_12().getPayCode() == null) {
                            success = true;
                        } else {
                            currentPayType = 12;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 9:
                        if (billing == null || billing.getPt_9() == null || billing.getPt_9().getPayCode() == null) {
                            success = true;
                        } else {
                            currentPayType = 9;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 3:
                        currentPayType = 3;
                        success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                        alive = true;
                        break;
                    case 16:
                        if (billing == null || billing.getPt_16() == null) {
                            success = true;
                        } else {
                            currentPayType = 16;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 11:
                        if (billing == null || billing.getPt_11() == null || billing.getPt_11().getPayCode() == null) {
                            success = true;
                        } else {
                            currentPayType = 11;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 20:
                        currentPayType = 20;
                        success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                        alive = true;
                        break;
                    case 28:
                        if (billing == null || billing.getPt_28() == null) {
                            success = true;
                        } else {
                            currentPayType = 28;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 8:
                        currentPayType = 8;
                        // Codes 8, 30 and 34 get extra app credentials from AppInfo's pay info,
                        // when present, before the provider call.
                        if (appInfo.getPayInfo() != null && appInfo.getPayInfo().getPt_8() != null) {
                            bundle.putString("appid", appInfo.getPayInfo().getPt_8().getApp_id());
                        }
                        success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                        alive = true;
                        break;
                    case 25:
                        if (billing == null || billing.getPt_25() == null) {
                            success = true;
                        } else {
                            currentPayType = 25;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 30:
                        currentPayType = 30;
                        if (appInfo.getPayInfo() != null && appInfo.getPayInfo().getPt_30() != null) {
                            bundle.putString("appid", appInfo.getPayInfo().getPt_30().getApp_id());
                            bundle.putString("appKey", appInfo.getPayInfo().getPt_30().getApp_key());
                        }
                        success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                        alive = true;
                        break;
                    case 29:
                        if (billing == null || billing.getPt_29() == null) {
                            success = true;
                        } else {
                            currentPayType = 29;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 31:
                        if (billing == null || billing.getPt_31() == null) {
                            success = true;
                        } else {
                            currentPayType = 31;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 32:
                        if (billing == null || billing.getPt_32() == null) {
                            success = true;
                        } else {
                            currentPayType = 32;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }
                        break;
                    case 34:
                        currentPayType = 34;
                        if (appInfo.getPayInfo() != null && appInfo.getPayInfo().getPt_34() != null) {
                            bundle.putString("appid", appInfo.getPayInfo().getPt_34().getApp_id());
                            bundle.putString("appkey", appInfo.getPayInfo().getPt_34().getApp_key());
                        }
                        success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                        alive = true;
                        break;
                    case 33:
                        if (billing == null || billing.getPt_33() == null) {
                            success = true;
                        } else {
                            currentPayType = 33;
                            success = ReflectManager.getInstance().pay(activity, bundle, currentPayType);
                            alive = true;
                        }

                        break;
                    default:
                        success = true;
                        break;
                    }
                    lastPayType = payType;
                    // A failed start goes to onPayFail, which either ends the flow or posts a new
                    // pass. The current pass still stops below because alive is already true.
                    // Example: for list [5, 2], a failed start of 5 records "5", and the next pass
                    // starts 2.
                    if (!success) {
                        Log.d("ALLPayManager", "ReflectManager fail");
                        onPayFail(payType, "ReflectManager fail", false);
                    }
                    if (alive) {
                        break;
                    }
                }
                // Reached only when every code was skipped, or none had the data to start, and it
                // ends the flow with error 106.
                if (!alive) {
                    if (getChargeListener() != null) {
                        getChargeListener().onFail(ErrorMessages.getMessage(106));
                    }
                    finishActivity();
                }
            }
        });

    }

    public void onPause() {
        Log.e("ALLPayManager", "onPause()");
        // currentPayType stays -1 until a code starts, and ReflectManager receives it so it can
        // route the call to the active provider.
        ReflectManager.getInstance().onPause(activity, currentPayType);
    }

    public void onResume() {
        Log.e("ALLPayManager", "onResume()");
        ReflectManager.getInstance().onResume(activity, currentPayType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ALLPayManager", "onActivityResult()");
        ReflectManager.getInstance().onActivityResult(activity, requestCode, resultCode, data, currentPayType);
    }

    /**
     * Unregistering a receiver that is not registered throws an exception, so the exception is
     * caught; provider cleanup still runs afterwards.
     */
    public void onDestroy() {
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        Log.e("ALLPayManager", "onDestroy()");
        ReflectManager.getInstance().onDestroy(activity);
    }

    /**
     * Lets the active provider judge the key event. A cancel is reported as onFail, not onCancel.
     * It always returns false, so the host's own key handling still runs.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        boolean isCancel = ReflectManager.getInstance().onKeyDown(keyCode, event, activity, currentPayType);
        Log.d("ALLPayManager", "mCurrentPayType:" + currentPayType + " isCancel:" + isCancel);
        if (isCancel && getChargeListener() != null) {
            getChargeListener().onFail("取消支付");
            finishActivity();
        }
        return false;
    }

    public void onStop() {
    }

    /**
     * Codes 2, 3, 9 and 11 never count as failed. Other codes are checked against the comma list.
     * Example: with "5,12", code 12 gives true and code 6 gives false.
     */
    private boolean isFailedPayType(int payType) {
        if (payType == 2 || payType == 3 || payType == 9 || payType == 11) {
            return false;
        } else if (failedPayTypes != null && !failedPayTypes.equals("")) {
            String[] types = failedPayTypes.split(",");
            for (int i = 0; i < types.length; i++) {
                if (Integer.parseInt(types[i]) == payType) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Picks the getCm, getCu or getCt list for operator 1, 2 or 3, and uses an empty list
     * otherwise. A channel-forced code replaces the whole list, and code 2 may then be appended.
     * Example: operator 1 with [6, 7] and fallback on gives [6, 7, 2], while [5, 6] stays as it is
     * because it holds 5.
     */
    private List<Integer> getPayTypeList(SmsOrder.PayType payType) {
        int operator = OperatorUtils.getOperator(activity);
        List<Integer> payTypes = null;
        switch (operator) {
        case 1:
            payTypes = payType.getCm().getList();
            break;
        case 2:
            payTypes = payType.getCu().getList();
            break;
        case 3:
            payTypes = payType.getCt().getList();
            break;
        default:
            break;
        }
        if (payTypes == null) {
            payTypes = new ArrayList<Integer>();
        }
        if (ChannelUtils.getForcedPayType(activity.getApplicationContext()) != -1) {
            payTypes.clear();
            payTypes.add(ChannelUtils.getForcedPayType(activity.getApplicationContext()));
        }
        // With no operator and fallback enabled, the list becomes [2], so the later check sees 2
        // and adds nothing more.
        if (operator == -1) {
            if (ChannelUtils.shouldUseFallbackPay(activity)) {
                payTypes.add(2);
            }
        }
        if (payTypes != null && !payTypes.contains(2)) {
            if (ChannelUtils.shouldUseFallbackPay(activity.getApplicationContext())) {
                if (payTypes.contains(3) || payTypes.contains(5) || payTypes.contains(9) || payTypes.contains(11)
                        || payTypes.contains(12)) {

                } else {
                    payTypes.add(2);
                }
            }
        }
        return payTypes;
    }

    /**
     * Checks for null because the Activity is set only by pay.
     */
    private void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Parses the single request stored under "Ntoid" and appends it to the JSON list under
     * "SuccessNtoid". Example: a stored list of two becomes three. It then sets the "Success" flag
     * and commits.
     */
    private void saveOffLineOrder(Context context) {
        SettingUtils setting = new SettingUtils(context, "offLineOrder", Context.MODE_PRIVATE);
        String oldJsonStr = setting.getString("Ntoid", "");
        String oldSuccessJsonStr = setting.getString("SuccessNtoid", "");
        if (oldJsonStr != null && !oldJsonStr.equals("")) {
            List<CreateRequest> lists = null;
            if (oldSuccessJsonStr != null && !oldSuccessJsonStr.equals("")) {
                lists = JsonUtils.shareJsonUtils().parseJson2List(oldSuccessJsonStr, CreateRequest.class);
                lists.add(JsonUtils.shareJsonUtils().parseJson2Obj(oldJsonStr, CreateRequest.class));
            } else {
                if (lists == null) {
                    lists = new ArrayList<CreateRequest>();
                }
                lists.add(JsonUtils.shareJsonUtils().parseJson2Obj(oldJsonStr, CreateRequest.class));
            }
            String json = JsonUtils.shareJsonUtils().parseObj2Json(lists);
            Log.e("ALLPayManager", "json:" + json);
            setting.putString("SuccessNtoid", json);
        }
        setting.putString("Success", "Success");
        setting.commitOperate();
    }

    /**
     * Records the code in failedPayTypes unless the user cancelled or the channel forces a pay
     * type. Example: "" becomes "5", and then "5,12". It may show a toast, then either ends the
     * flow or posts a new pass.
     */
    public void onPayFail(int payType, String msg, boolean isCancel) {
        if (!isCancel && ChannelUtils.getForcedPayType(activity.getApplicationContext()) == -1) {
            if (failedPayTypes != null && !failedPayTypes.equals("")) {
                failedPayTypes = failedPayTypes + "," + payType;
            } else {
                failedPayTypes = failedPayTypes + payType;
            }
        }
        if (ChannelUtils.isToastEnabled(activity.getApplicationContext())) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }

        // The flow ends on a cancel, or when the code still does not count as failed: one of 2, 3,
        // 9 or 11, or an unrecorded code under a forced pay type. Otherwise the remaining codes
        // are tried.
        if (!isFailedPayType(payType) || isCancel) { // 支付完全失败
            listener.onFail(msg);
            finishActivity();
        } else {
            Log.d("ALLPayManager", "swicth pay.. current payType = " + payType);

            payWithTypes(payTypeList, payBundle);
        }
    }

    /**
     * Sends the paid order's id, creation time, pay type and product id to the server, together
     * with the app's gid and channel id.
     */
    public void reportOrder(int payType, int productId, String orderId, long created) {

        final AppInfo appInfo = ProductCache.getInstance().getAppInfo(activity.getApplicationContext());
        String channelId = ChannelUtils.getChannelId(activity);
        String gid = appInfo.getGid();
        PayApi.updateOrder(activity, gid, channelId, created, orderId, payType, productId);
    }

    /**
     * Static, so calling it once covers every PayManager instance; it should be called before pay
     * so that failures are delivered.
     */
    public static void setChargeListener(ChargeListener listener) {
        PayManager.listener = listener;
    }

    private static ChargeListener getChargeListener() {
        return listener;
    }

    /**
     * Sends an error report only while the Activity is live and error reporting is enabled. Any
     * exception is caught and printed so that reporting cannot break the pay flow.
     */
    public void reportPayError(int errorCode, String errMsg) {
        try {
            if (activity != null && !activity.isFinishing()
                    && ErrorReportSettings.isReportEnabled(activity.getApplicationContext())) {
                Context context = activity.getApplicationContext();
                AppInfo appInfo = ProductCache.getInstance().getAppInfo(context);
                String province = LocationHelper.getProvince(context);
                String city = LocationHelper.getCity(context);
                String gid = appInfo.getGid();
                int cpid = appInfo.getCpid();
                String extra = payBundle.getString(KeyConstants.INTENT_DATA_KEY_EXTRA);
                SmsOrder.PayType payType = PayTypeCache.getInstance().getPayType(context);
                product = ProductCache.getInstance().getProductMap(activity).get(String.valueOf(this.productId));
                PayApi.reportError(activity, gid, province, city, cpid, amount, extra, payType.toString(context),
                        productId, errorCode, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each nextInt(100) appends one or two digits, so eleven draws give at least 11 characters,
     * and the first 11 are kept. Example: draws 7, 42, 3, 99, 15, 60 and 81 give "742399156081",
     * which becomes "NTOID74239915608".
     */
    private String generateOffLineOrderId() {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 11; i++) {
            buffer.append(String.valueOf(random.nextInt(100)));
        }
        return "NTOID" + buffer.substring(0, 11);
    }

    /**
     * Always writes the amount, name, location, channel, device and app fields. Order fields are
     * added only when online with an order; otherwise, if offline pay is enabled, a built Billing,
     * the offline id and the current time are added.
     */
    private void fillBundle(Activity activity, Bundle bundle, SmsOrder order, String payName, int cpid, int userPayType,
            String gid, AppInfo appInfo, String offLineOrderId, boolean isOnline) {
        bundle.putInt(KeyConstants.INTENT_DATA_KEY_AMOUNT, this.amount);
        bundle.putString(KeyConstants.INTENT_DATA_KEY_PAY_NAME, payName);
        bundle.putString(KeyConstants.INTENT_DATA_KEY_PROVINCE, LocationHelper.getProvince(this.activity));
        bundle.putString(KeyConstants.INTENT_DATA_KEY_CITY, LocationHelper.getCity(PayManager.this.activity));
        bundle.putString(KeyConstants.INTENT_DATA_KEY_CID, ChannelUtils.getChannelId(activity));
        bundle.putString(KeyConstants.INTENT_DATA_KEY_UDID, DeviceInfo.getUdid(activity.getApplicationContext()));
        bundle.putInt(KeyConstants.INTENT_DATA_KEY_OPERATOR,
                OperatorUtils.getOperator(activity.getApplicationContext()));
        bundle.putString(KeyConstants.INTENT_DATA_KEY_VERSION, "1.3.0");
        bundle.putString(KeyConstants.INTENT_DATA_KEY_GID, gid);
        bundle.putInt(KeyConstants.INTENT_DATA_KEY_CPID, cpid);
        bundle.putString(KeyConstants.INTENT_DATA_KEY_CLIENTID, appInfo.getAppKey());
        bundle.putString(KeyConstants.INTENT_DATA_KEY_CLIENTSECRET, appInfo.getAppSecect());
        bundle.putString(KeyConstants.INTENT_DATA_KEY_IMEI, DeviceInfo.getImei(this.activity.getApplicationContext()));
        bundle.putString(KeyConstants.INTENT_DATA_KEY_IMSI, DeviceInfo.getImsi(this.activity.getApplicationContext()));
        if (isOnline && order != null) {
            bundle.putString(KeyConstants.INTENT_DATA_KEY_IP, order.getData().getIp());
            bundle.putString(KeyConstants.INTENT_DATA_KEY_ORDERID, order.getData().getOrder_id());
            bundle.putLong(KeyConstants.INTENT_DATA_KEY_CREATED, order.getData().getCreated());
            bundle.putSerializable(KeyConstants.INTENT_DATA_KEY_BILLING, order.getData().getBilling());
            bundle.putString(KeyConstants.INTENT_DATA_KEY_ORDER_CB, ApiUrls.callbackUrl);
            if (order.getData().getNotify() != null) {
                bundle.putString(KeyConstants.INTENT_DATA_KEY_ALI_NOTIFYURL, order.getData().getNotify().getAlipay());
                bundle.putString(KeyConstants.INTENT_DATA_KEY_ZYF_NOTIFYURL, order.getData().getNotify().getZyf());
            }
            if (userPayType == 3) {
                bundle.putString(KeyConstants.INTENT_DATA_KEY_UNION_TN, order.getData().getTn());
            }
            if (order.getData().getRequest() != null) {
                bundle.putSerializable(KeyConstants.INTENT_DATA_KEY_REQUESTURL, order.getData().getRequest());
            }
        } else if (ChannelUtils.isOfflineEnabled(this.activity)) {
            bundle.putSerializable(KeyConstants.INTENT_DATA_KEY_BILLING, buildBilling());
            bundle.putString(KeyConstants.INTENT_DATA_KEY_ORDERID, offLineOrderId);
            // The creation time is in seconds since the epoch.
            long created = System.currentTimeMillis() / 1000;
            bundle.putLong(KeyConstants.INTENT_DATA_KEY_CREATED, created);
        }
    }

    /**
     * Builds a Billing for the offline path with entries for codes 5, 12, 9 and 11, taken from the
     * product's getMm, getCmhe, getCt and getCu values and priced at the current amount. It relies
     * on createOrder having set product.
     */
    private Billing buildBilling() {
        Billing billing = new Billing();
        Billing.PayInfo mmPayInfo = new Billing.PayInfo();
        Billing.PayInfo cmhePayInfo = new Billing.PayInfo();
        Billing.PayInfo ctPayInfo = new Billing.PayInfo();
        Billing.PayInfo cuPayInfo = new Billing.PayInfo();
        mmPayInfo.setPayCode(product.getMm());
        cmhePayInfo.setPayCode(product.getCmhe());
        ctPayInfo.setPayCode(product.getCt());
        cuPayInfo.setPayCode(product.getCu());
        mmPayInfo.setPrice(this.amount);
        cmhePayInfo.setPrice(this.amount);
        ctPayInfo.setPrice(this.amount);
        cuPayInfo.setPrice(this.amount);
        billing.setPt_5(mmPayInfo);
        billing.setPt_12(cmhePayInfo);
        billing.setPt_9(ctPayInfo);
        billing.setPt_11(cuPayInfo);
        return billing;
    }

    /**
     * 支付的结果接受
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals(PayActions.ACTION)) {
                return;
            }
            // With no listener set, the broadcast is dropped and no report is made.
            if (getChargeListener() == null) {
                return;
            }
            String result = intent.getStringExtra("result");
            Bundle bundle = intent.getExtras();
            if (result.equals("success")) {
                int amount = bundle.getInt(KeyConstants.INTENT_DATA_KEY_AMOUNT);
                int payType = bundle.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE);
                String orderId = bundle.getString(KeyConstants.INTENT_DATA_KEY_ORDERID);
                long created = bundle.getLong(KeyConstants.INTENT_DATA_KEY_CREATED);
                int pid = bundle.getInt(KeyConstants.INTENT_DATA_KEY_PID);
                // Network state is checked when the result arrives, so an order created online is
                // saved locally if the network drops before the result.
                if (!NetWorkUtils.isNetworkAvailable(context.getApplicationContext())
                        && ChannelUtils.isOfflineEnabled(context)) {
                    saveOffLineOrder(context);
                } else {
                    reportOrder(payType, pid, orderId, created);
                }
                listener.onSuccess(bundle);
                finishActivity();
            } else {
                int payType = bundle.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE);
                boolean isCancel = bundle.getBoolean(PayActions.EXTRA_FLAG);
                String msg = intent.getStringExtra("showMsg");
                onPayFail(payType, msg, isCancel);
            }
        }
    };
}
