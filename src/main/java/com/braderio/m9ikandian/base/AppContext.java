/*
 * Application subclass that publishes itself and its context through static getters once onCreate
 * has run. It also owns a fixed pool of 100 threads for background work and one slot that holds
 * the activity in front. Before onCreate, getInstance, getContext and getAppContext return null,
 * and getExecutor throws a NullPointerException because it reads through the null instance.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppContext extends MultiDexApplication {

    public static Context mContext;

    private static AppContext instance;
	/**
	 * Created with the application object; execute and getExecutor both hand work to this same
	 * pool.
	 */
	public ExecutorService executor = Executors.newFixedThreadPool(100);

	protected FragmentActivity fragmentManager;

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Both setters and all three getters share the single fragmentManager field, so whichever
     * setter ran last decides what every getter returns.
     */
    public void setFragmentManager(FragmentActivity manager) {
        fragmentManager = manager;
    }

    public FragmentActivity getFragmentManager() {
        return fragmentManager;
    }

	public static int launchCount;

    /**
     * The activity in front, as the lifecycle tracker and the screens report it; the same field as
     * get/setFragmentManager.
     */
    public FragmentActivity getCurrentActivity() {
        return fragmentManager;
    }

    public void setCurrentActivity(FragmentActivity activity) {
        fragmentManager = activity;
    }

    /**
     * Returns the same field too, so it is whatever activity either setter stored last.
     */
    public FragmentActivity getTopActivity() {
        return fragmentManager;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static ExecutorService getExecutor() {
        return instance.executor;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Set before instance so both are ready together once super.onCreate returns.
        mContext = this;

        instance = this;

    }

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
