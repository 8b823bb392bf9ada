/*
 * Router-provided contract for main-screen state: find and search flags, a selection count, a
 * startReScreen trigger, and tab data as JSON.
 */
package com.braderio.m9ikandian.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MainActivityService extends IProvider {
    boolean isDisplayFind();

    boolean canSearch();

    void setDisplayFind(boolean displayFind);

    void setCanSearch(boolean isCanSearch);

    void startReScreen();

    void setSelectSum(int selectSum);

    String getTabInfosJson();

}
