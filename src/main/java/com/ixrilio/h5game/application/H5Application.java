/*
 * Starts app-wide services when the process's Application is created. In order, it sets up device
 * info, sends startup stat requests, asks for two analytics configs, logs memory, installs the
 * crash handler, and last initialises the X5 web core through QbSdk. The web core reports its
 * readiness to a callback that only logs it.
 */
package com.ixrilio.h5game.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixrilio.h5game.analytics.StatReporter;
import com.ixrilio.h5game.analytics.UserActionManager;
import com.ixrilio.h5game.diagnostics.CrashHandler;
import com.ixrilio.h5game.diagnostics.MemoryMonitor;
import com.ixrilio.h5game.util.DeviceInfoUtil;
import com.ixrilio.h5game.util.Logger;
import com.tencent.smtt.sdk.QbSdk;

/**
 * app Application ,manager global object
 *
 */
public class H5Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks(this);
    }

    /**
     * Public and static, so it can run with any Context. Each step goes through its helper's
     * singleton, and the QbSdk call comes last.
     */
    public static void initSdks(Context context) {

        Logger.logError("启动设备信息");
        // Called for its side effect of creating the singleton with this context; the returned
        // instance is not kept.
        DeviceInfoUtil.getInstance(context);

        StatReporter.getInstance(context).sendStartupRequests(context);

        UserActionManager.getInstance(context).requestReyunConfig();
        UserActionManager.getInstance(context).requestTdConfig();

        MemoryMonitor.getInstance().logMemoryInfo(context);

        CrashHandler.getInstance().init(context);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean result) {
                // result tells whether the SDK's WebView initialisation succeeded; it is only
                // logged.
                Log.d("h5_debug", " onViewInitFinished is " + result);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.initX5Environment(context, cb);


    }


}
