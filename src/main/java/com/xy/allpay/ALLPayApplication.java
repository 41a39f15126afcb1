/*
 * Application subclass that, at process start, tries to set up a library found by class name
 * through reflection and then runs WoPayInit; failures in either step are caught so startup
 * continues.
 */
package com.xy.allpay;

import android.app.Application;
import android.content.Context;

import com.xy.allpay.utils.WoPayInit;

public class ALLPayApplication extends Application {
    /**
     * All three fields start as null, and only frontiaApplication is assigned in this class.
     */
    public Object reservedObject;
    public Object frontiaApplication;
    public Object spareObject;

    public ALLPayApplication() {
        this.reservedObject = null;
        this.frontiaApplication = null;
        this.spareObject = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initFrontia();
        try {
            WoPayInit.woPayInit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initFrontia() {
        try {
            Class<?> frontiaClass = Class.forName("com.baidu.frontia.FrontiaApplication");
            // The instance is created once and reused, while initFrontiaApplication is invoked on
            // every call. If the class is absent, Class.forName throws and the empty catch skips
            // the whole step.
            if(frontiaApplication == null) {
                frontiaApplication = frontiaClass.newInstance();
            }

            frontiaClass.getMethod("initFrontiaApplication", new Class[]{Context.class}).invoke(frontiaApplication, new Object[]{this.getApplicationContext()});
        } catch (Exception e) {
            // Frontia 不可用时忽略
        }

    }
}
