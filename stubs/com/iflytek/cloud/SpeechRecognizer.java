// Stand-in for the iFlytek speech SDK (not served by any registry; recognises no speech). See the class comment.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (com.iflytek.cloud, outside code), the
 * cloud speech recognizer. This machine has no speech service, so no text is ever recognised: a
 * session started with startListening hears nothing and, once the front-end silence time
 * ("vad_bos", in ms) has passed or stopListening is called, reports "no speech" through
 * RecognizerListener.onError. cancel and destroy end a session without a report. Callbacks run
 * on the main thread, as the SDK's do.
 */
public class SpeechRecognizer {
    private static final long DEFAULT_SILENCE_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    private final Runnable noSpeech = new Runnable() {
        @Override
        public void run() {
            RecognizerListener l = listener;
            listener = null;
            if (l != null) {
                l.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech recognised"));
            }
        }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /**
     * Starts a session; returns 0 (started).
     */
    public int startListening(RecognizerListener l) {
        handler.removeCallbacks(noSpeech);
        listener = l;
        long silence = DEFAULT_SILENCE_MS;
        try {
            silence = Long.parseLong(params.get("vad_bos"));
        } catch (NumberFormatException e) {
            // keeps the default
        }
        handler.postDelayed(noSpeech, silence);
        return 0;
    }

    public void stopListening() {
        if (listener != null) {
            handler.removeCallbacks(noSpeech);
            handler.post(noSpeech);
        }
    }

    public void cancel() {
        handler.removeCallbacks(noSpeech);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
