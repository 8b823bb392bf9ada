package com.braderio.m9ikandian.common.base;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;

/**
 * The app's Application (named in the manifest). It is AppContext, which holds the context, the
 * executor and the activity in front; onCreate sets up what the code reads before anything runs.
 */
public class M9iApp extends AppContext {

    public static M9iApp getInstance() {
        return (M9iApp) AppContext.getInstance();
    }

    public static M9iApp getApp() {
        return getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.mContext = this;
        ARouter.init(this);
    }
}
