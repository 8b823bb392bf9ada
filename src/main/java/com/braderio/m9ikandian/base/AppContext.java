package com.braderio.m9ikandian.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.m;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppContext extends MultiDexApplication {

    /**
     * Both statics are set in onCreate and are null before the Application is created.
     */
    public static Context mContext;

    private static AppContext instance;
	/**
	 * Up to 100 tasks run at once. Further tasks wait in an unbounded queue.
	 */
	public ExecutorService executor = Executors.newFixedThreadPool(100);

	protected m fragmentManager;

    public static AppContext getInstance() {
        return instance;
    }

    public void setFragmentManager(m manager) {
        fragmentManager = manager;
    }

    public m getFragmentManager() {
        return fragmentManager;
    }

	public static int launchCount;



    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        instance = this;

    }

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
