/*
 * Exposes the film module's speech features through the router's SpeechService interface under an
 * ARouter path, forwarding each call to the shared SpeechManager obtained for the given context.
 */
package com.braderio.m9ikandian.module.film.component.speech;

import android.content.Context;

import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.braderio.m9ikandian.router.SpeechService;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/module_film/speed_service")
public class SpeechServiceImpl implements SpeechService {
    /**
     * The one-argument init does nothing; setup happens only through init with a mode.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void destoryView(Context context) {
        SpeechManager.getInstance(context).release();
    }

    @Override
    public void init(Context context, int mode) {
        SpeechManager.getInstance(context).init(context, mode);
    }

    @Override
    public void actionRecode(Context context, SpeechSearchCallback callback) {
        SpeechManager.getInstance(context).actionRecode(context, callback);
    }
}
