/*
 * Plays fixed voice prompts through one shared SoundPool. Each prompt constant takes the next
 * value of a static counter. loadSounds maps those values to the sample ids returned by
 * SoundPool.load, and playback looks a constant up in that map and plays it on a new thread.
 * getInstance must be followed by init before any playback, because the pool is only created
 * there.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

public class PrefKeys {

    /**
     * Declared before the sound constants so static initialisation runs it first. The constants
     * then take 0 to 8 in declaration order, from SOUND_SEARCHING at 0 to SOUND_CONTROL_SOUND at
     * 8.
     */
    private static int counter = 0;
    private static PrefKeys instance = null;
    /**
     * Maps a sound constant to its SoundPool sample id. A key that was never loaded gives 0.
     */
    private SparseIntArray soundMap = new SparseIntArray();
    private SoundPool soundPool;
    private Context mContext;
    /**
     * Cached voice-remind setting. It stays false until refreshVoiceRemind or playSound reads
     * NotificationSettings, so playSound is silent before that.
     */
    private boolean voiceRemindOn;

    // 正在搜索设备
    public static final int SOUND_SEARCHING = counter++;

    //请连接电视
    public static final int SOUND_PLEASE_CONN_TV = counter++;

    //连接电视成功
    public static final int SOUND_CONN_TV_SUCCESS = counter++;

    //请说出设备对应的密语
    public static final int SOUND_ENTER_MICODE = counter++;

    //密语不正确
    public static final int SOUND_MICODE_FAIL = counter++;

    //请在电视上初始化电视控制APP
    public static final int SOUND_INIT_TV_APP = counter++;

    //请拿起手机遥控您的电视
    public static final int SOUND_TAKE_PHONE_CTRL = counter++;

    //摇一摇均衡声音
    public static int SOUND_SHAKE = counter++;

    //控制的提示声音
    public static int SOUND_CONTROL_SOUND = counter++;


    private PrefKeys(Context context) {
        mContext = context;
    }

    public static PrefKeys getInstance(Context context) {
        if (instance == null) {
            instance = new PrefKeys(context);
        }
        return instance;
    }

    public void init() {
        if (instance != null){
            loadSounds();
        }
    }

    private void loadSounds() {
        // The pool is built only once, with room for one stream. API levels below 21 use the older
        // constructor and later ones use the Builder.
        if (soundPool == null){
            if (Build.VERSION.SDK_INT < 21){
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
            }else {
                soundPool = new SoundPool.Builder().setMaxStreams(1).build();
            }
        }

        // SoundPool.load is asynchronous, so a prompt played before its sample finishes loading
        // may not be heard. Calling init again loads every sample anew and replaces the map
        // entries.
        soundMap.put(SOUND_SEARCHING, soundPool.load(mContext, R.raw.raw_voice_is_searching, 1));
        soundMap.put(SOUND_PLEASE_CONN_TV, soundPool.load(mContext, R.raw.raw_voice_please_conn_tv, 1));
        soundMap.put(SOUND_CONN_TV_SUCCESS, soundPool.load(mContext, R.raw.raw_voice_conn_tv_success, 1));
        soundMap.put(SOUND_ENTER_MICODE, soundPool.load(mContext, R.raw.raw_voice_enter_micode, 1));
        soundMap.put(SOUND_MICODE_FAIL, soundPool.load(mContext, R.raw.raw_voice_micode_fail, 1));
        soundMap.put(SOUND_INIT_TV_APP, soundPool.load(mContext, R.raw.raw_voice_init_tv_app, 1));
        soundMap.put(SOUND_TAKE_PHONE_CTRL, soundPool.load(mContext, R.raw.raw_voice_take_phone_ctrl_tv, 1));
        soundMap.put(SOUND_SHAKE, soundPool.load(mContext, R.raw.raw_voice_shake, 1));
        soundMap.put(SOUND_CONTROL_SOUND, soundPool.load(mContext, R.raw.raw_voice_control_sound, 1));
    }

    public void refreshVoiceRemind() {
        voiceRemindOn = NotificationSettings.isVoiceRemind();
    }

    public void playSound(final int soundId ) {
        // When voiceRemindChecked is set, the setting is re-read on every call. Otherwise the
        // value cached by refreshVoiceRemind is used.
        if (NotificationSettings.voiceRemindChecked) {
            voiceRemindOn = NotificationSettings.isVoiceRemind();
        }
        if ( voiceRemindOn) {
            Thread soundThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // Plays at full left and right volume, priority 0, no loop, normal rate.
                    soundPool.play(soundMap.get(soundId), 1, 1, 0, 0, 1.0f);
                }
            });
            soundThread.start();
        }
    }

    /**
     * Same as playSound but ignores the voice-remind setting.
     */
    public void playSoundAlways(final int soundId ) {
        Thread soundThread = new Thread(new Runnable(){
            @Override
            public void run() {
                soundPool.play(soundMap.get(soundId), 1, 1, 0, 0, 1.0f);
            }
        });
        soundThread.start();
    }
}
