package com.braderio.m9ikandian.base;

import android.content.Context;

import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.PrefsUtils;

/**
 * The weights of the "my TV" tip cards (TvTipsEntity), kept as JSON in the app's preferences, and
 * whether the tips are shown.
 */
public class TvTipsStore {

    private static final String KEY_TV_TIPS = "tv_tips";
    private static final String KEY_SHOW_TIPS = "show_tv_tips";

    /**
     * The saved weights, or the defaults when none were saved.
     */
    public static TvTipsEntity getTvTips(Context context) {
        TvTipsEntity entity = JsonUtils.fromJsonOrNull((String) PrefsUtils.get(context, KEY_TV_TIPS, ""), TvTipsEntity.class);
        return entity != null ? entity : new TvTipsEntity();
    }

    public static void saveTvTips(Context context, TvTipsEntity entity) {
        PrefsUtils.put(context, KEY_TV_TIPS, JsonUtils.toJson(entity));
    }

    public static void setShowTips(boolean show) {
        PrefsUtils.putBoolean(KEY_SHOW_TIPS, show);
    }
}
