/*
 * Exposes the main screen's tab JSON, search flag, find flag, selection count and enter animation
 * to other modules through the ARouter route path shown. Every method except init asks AppContext
 * for the current activity on each call rather than caching it, so each result follows whichever
 * activity is current at that moment. Nothing is stored in this class, and calls need no
 * particular order.
 */
package com.braderio.m9ikandian.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.router.MainActivityService;

/**
 * Routes the calls to whatever object AppContext returns, but only when it is a MainActivity.
 * Otherwise getters return a neutral default (null or false) and setters do nothing.
 */
@Route(path = "/module_app/main_service")
public class MainServiceImpl implements MainActivityService {

    /**
     * Nothing to set up, since every other method reads the current activity afresh on each call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public String getTabInfosJson() {
        FragmentActivity fragmentManager = AppContext.getInstance().getFragmentManager();
        if (fragmentManager != null && fragmentManager instanceof MainActivity) {
            return ((MainActivity) fragmentManager).getTabInfosJson();
        }
        // null when no MainActivity is current: the film page then asks the backend for the tabs.
        return null;
    }

    @Override
    public boolean canSearch() {
        // Read live from the activity each time, so the answer can change between two calls if the
        // current activity changes.
        FragmentActivity fragmentManager = AppContext.getInstance().getFragmentManager();
        if (fragmentManager instanceof MainActivity) {
            return ((MainActivity) fragmentManager).canSearch();
        }
        return false;
    }

    @Override
    public void setCanSearch(boolean canSearch) {
        FragmentActivity fragmentManager = AppContext.getInstance().getFragmentManager();
        if (fragmentManager instanceof MainActivity) {
            ((MainActivity) fragmentManager).setCanSearch(canSearch);
        }
    }

    @Override
    public boolean isDisplayFind() {
        FragmentActivity fragmentManager = AppContext.getInstance().getFragmentManager();
        if (fragmentManager instanceof MainActivity) {
            return ((MainActivity) fragmentManager).isDisplayFind();
        }
        return false;
    }

    @Override
    public void setDisplayFind(boolean displayFind) {
        FragmentActivity fragmentManager = AppContext.getInstance().getFragmentManager();
        if (fragmentManager instanceof MainActivity) {
            ((MainActivity) fragmentManager).setDisplayFind(displayFind);
        }
    }

    @Override
    public void startReScreen() {
        FragmentActivity fragmentManager = AppContext.getInstance().getFragmentManager();
        if (fragmentManager instanceof MainActivity) {
            ((MainActivity) fragmentManager).playEnterAnimation();
        }
    }

    @Override
    public void setSelectSum(int count) {
        // The count is handed on unchanged, with no range check here.
        FragmentActivity fragmentManager = AppContext.getInstance().getFragmentManager();
        if (fragmentManager != null && fragmentManager instanceof MainActivity) {
            ((MainActivity) fragmentManager).setSelectSum(count);
        }
    }
}
