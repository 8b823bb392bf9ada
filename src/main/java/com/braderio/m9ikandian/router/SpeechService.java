/*
 * Router-provided speech component: init with a context and flag, record with a result callback,
 * and tear down its view.
 */
package com.braderio.m9ikandian.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SpeechService extends IProvider {
    void destoryView(Context context);

    void init(Context mContext, int isFragmeng);

    void actionRecode(Context mContext, SpeechSearchCallback callback);
}
