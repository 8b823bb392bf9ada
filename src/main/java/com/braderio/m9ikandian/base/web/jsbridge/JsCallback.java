package com.braderio.m9ikandian.base.web.jsbridge;

/**
 * js交互回调
 *
 */
public interface JsCallback {

    /**
     * 通用回调方法
     *
     * @param funcName 回调方法名
     * @param param    参数
     */
    public Object dispatch(String funcName, String param);
}
