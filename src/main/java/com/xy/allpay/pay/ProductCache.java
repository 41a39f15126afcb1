/*
 * Decodes the product catalog once and serves it from memory. The "products" string comes from
 * ChannelUtils, is DES-decrypted and is parsed into an AppInfo. getProductMap then indexes the
 * products by id. All public access goes through the singleton's synchronized methods. A failed
 * load leaves the fields null, so the next call tries again.
 */
package com.xy.allpay.pay;

import android.content.Context;

import cn.encore.small.library.json.JsonUtils;
import com.xy.report.util.DESUtils;
import cn.encore.small.library.utils.Log;

import com.xy.allpay.bean.AppInfo;
import com.xy.allpay.bean.Product;
import com.xy.allpay.utils.ChannelUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCache {
    public static ProductCache instance;

    private Map<String, Product> productMap = null;

    private AppInfo appInfo = null;

    public static synchronized ProductCache getInstance() {
        if (instance == null) {
            instance = new ProductCache();
        }

        return instance;
    }

    public synchronized Map<String, Product> getProductMap(Context context) {
        Log.d("Product", "get product map..");
        if (productMap != null) {
            Log.d("Product", "mProductMap not null return data");
            return productMap;
        }

        // A loaded appInfo is kept, but a failed load leaves it null and the next call retries.
        if (appInfo == null) {
            appInfo = loadAppInfo(context);
        }

        if (appInfo != null) {
            List<Product> data = appInfo.getProducts();

            // A null or empty product list returns null and leaves productMap null, so later calls
            // rebuild from the cached appInfo. Null items are skipped, and a repeated id keeps the
            // last product with that id.
            if (data != null && data.size() > 0) {
                productMap = new HashMap<String, Product>();

                for (int i = 0; i < data.size(); i++) {
                    Product item = data.get(i);

                    if (item != null) {
                        productMap.put(item.getId(), item);
                    }
                }

                return productMap;
            }

        }

        return null;
    }

    private synchronized AppInfo loadAppInfo(Context context) {
        if (this.appInfo != null) {
            return appInfo;
        }

        String data = loadProductsString(context);

        if (data != null && !data.equals("")) {
            this.appInfo = JsonUtils.shareJsonUtils().parseJson2Obj(data, AppInfo.class);
        }

        return this.appInfo;
    }

    private String loadProductsString(Context context) {
        Log.d("Product", "getProductsString..");
        try {
            // Any exception from reading or decrypting is caught and turned into null, which
            // loadAppInfo treats like an empty string.
            String products = DESUtils.decrypt(ChannelUtils.getEncryptedString(context.getApplicationContext(), "products", true));
            Log.d("Product", "decrypt products:" + products);
            if (products != null && !products.equals("")) {
                return products;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized AppInfo getAppInfo(Context context) {
        if (appInfo == null) {
            // loadAppInfo stores its result in the field, so its return value is not needed here.
            loadAppInfo(context);
        }

        return appInfo;
    }
}
