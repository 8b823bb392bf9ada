/*
 * Popup for tuning mirror quality and speed, with its content chosen by mode. Mode 0 shows
 * changeLayout. Mode 1 shows numberLevelLayout with a three-way level picker loaded from the prefs
 * level. Mode 2 shows selectedLevelLayout plus deliverView and refreshLayout. The prefs senior
 * flag picks mode 1 when true and mode 2 when false, and seniorSettingIcon swaps between the two
 * modes and writes that flag back. The plus and minus buttons step quality and speed within 1 to
 * their maxima, report every step to the listener and map quality onto level 0 to 2 in prefs.
 */
package com.braderio.m9ikandian.module.mirror.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.module.mirror.MirrorR.ColorRes;
import com.braderio.m9ikandian.module.mirror.MirrorR.IconRes;
import com.braderio.m9ikandian.module.mirror.MirrorR.IdRes;
import com.braderio.m9ikandian.module.mirror.MirrorR.LayoutRes;
import com.braderio.m9ikandian.module.mirror.MirrorR.ShapeRes;
import com.braderio.m9ikandian.module.mirror.cache.RescreenPrefs;

public class SpeedControlPopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * Receives step, value, level and dismiss events. It is public, so it can be assigned directly
     * as well as through setListener.
     */
    public SpeedControlListener listener;
    private ImageView qualityAddBtn;
    private ImageView qualityMinusBtn;
    private ImageView speedAddBtn;
    private ImageView speedMinusBtn;
    private TextView qualityNumText;
    private TextView speedNumText;

    /**
     * These defaults are used until setValue supplies non-zero values from the caller.
     */
    private int qualityLevel = 5;
    private int speedLevel = 3;

    private int qualityMax = 9;
    private int speedMax = 5;

    private RelativeLayout numberLevelLayout;
    private RelativeLayout selectedLevelLayout;
    private TextView lowerLevelText;
    private TextView middleLevelText;
    private TextView seniorLevelText;

    private ImageView seniorSettingIcon;
    private View deliverView;
    private RelativeLayout refreshLayout;
    private TextView dismissText;
    private TextView adjustFluencyText;
    private LinearLayout changeLayout;
    private LinearLayout popWindowLayout;

    /**
     * 0, 1 or 2, matching the branches of updateModeView. Any other value leaves the layout as it
     * is.
     */
    private int mode;
    /**
     * 0, 1 or 2, for the lower, middle and senior texts. It is mirrored into prefs by
     * saveSelectedLevel and updateLevelView.
     */
    private int selectedLevel;


    @Override protected int getLayoutId() {
        return LayoutRes.popwindow_new_speed_control;
    }

    public SpeedControlPopup(Context context) {
        super(context);
        mode = 0;
        selectedLevel = 0;
    }

    @Override protected void onInitViews() {
        qualityAddBtn = findView(IdRes.iv_quality_btn_add);
        // The four stepper buttons share this class's onClick and are told apart there by view id.
        // All the other views get their own listeners below.
        qualityAddBtn.setOnClickListener(this);

        qualityMinusBtn = findView(IdRes.iv_quality_btn_jian);
        qualityMinusBtn.setOnClickListener(this);

        speedAddBtn = findView(IdRes.iv_speed_btn_add);
        speedAddBtn.setOnClickListener(this);

        speedMinusBtn = findView(IdRes.iv_speed_btn_jian);
        speedMinusBtn.setOnClickListener(this);

        qualityNumText = findView(IdRes.iv_quality_btn_num);
        speedNumText = findView(IdRes.iv_speed_btn_num);

        // Level
        numberLevelLayout = findView(IdRes.rl_number_level_layout);
        selectedLevelLayout = findView(IdRes.rl_selected_level_layout);
        lowerLevelText = findView(IdRes.iv_level_lower);
        middleLevelText = findView(IdRes.iv_level_middle);
        seniorLevelText = findView(IdRes.iv_level_senor);

        seniorSettingIcon = findView(IdRes.iv_senior_setting);
        deliverView = findView(IdRes.view_deliver);
        refreshLayout = findView(IdRes.rl_refresh_content);

        dismissText = findView(IdRes.tv_dismiss);
        adjustFluencyText = findView(IdRes.tv_adjust_fluency);

        changeLayout = findView(IdRes.rl_ischange_layout);
        popWindowLayout = findView(IdRes.rl_pop_window);

        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dismiss();
            }
        });

        // Picks the mode from the senior flag, as showSpeedControl does, but skips
        // saveSelectedLevel, so mode 1 shows whatever level prefs already hold.
        adjustFluencyText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (RescreenPrefs.isSenior(AppContext.mContext)) {
                    mode = 1;
                } else {
                    mode = 2;
                }

                updateModeView();
            }
        });

        seniorSettingIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Leaving mode 1 first recomputes the level from qualityLevel. Going back to mode
                // 1 reloads the level from prefs inside updateModeView. In mode 0 the icon does
                // nothing.
                if (mode == 1) {
                    mode = 2;
                    saveSelectedLevel();
                    updateModeView();
                    RescreenPrefs.setSenior(AppContext.mContext, false);
                } else if (mode == 2) {
                    mode = 1;
                    updateModeView();
                    RescreenPrefs.setSenior(AppContext.mContext, true);
                }
            }
        });

        lowerLevelText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Each level text stores its index and redraws. updateLevelView also writes the
                // index to prefs and reports it to the listener.
                selectedLevel = 0;
                updateLevelView();
            }
        });

        middleLevelText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                selectedLevel = 1;
                updateLevelView();
            }
        });

        seniorLevelText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                selectedLevel = 2;
                updateLevelView();
            }
        });
    }

    @Override public void onInitListeners() {

    }

    private void updateModeView() {
        if (mode == 0) {
            changeLayout.setVisibility(View.VISIBLE);
            popWindowLayout.setVisibility(View.GONE);

        } else if (mode == 1) {
            popWindowLayout.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.GONE);

            seniorSettingIcon.setBackgroundResource(IconRes.ic_rs_nocheck);
            deliverView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            numberLevelLayout.setVisibility(View.VISIBLE);
            selectedLevelLayout.setVisibility(View.GONE);

            // Update selected level
            selectedLevel = RescreenPrefs.getSimLevel(AppContext.mContext);
            updateLevelView();

        } else if (mode == 2) {
            popWindowLayout.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.GONE);

            seniorSettingIcon.setBackgroundResource(IconRes.ic_rs_checked);
            deliverView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            selectedLevelLayout.setVisibility(View.VISIBLE);
            numberLevelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * saveSelectedLevel runs before updateModeView so that mode 1 shows the level derived from the
     * current quality. For example, quality 5 saves level 1, and mode 1 then reads 1 back.
     */
    public void showSpeedControl() {
        if (RescreenPrefs.isSenior(AppContext.mContext)) {
            mode = 1;
        } else {
            mode = 2;
        }

        saveSelectedLevel();
        updateModeView();
    }

    public void resetMode() {
        // Mode 0 only swaps the two top layouts; the inner views keep their last state.
        mode = 0;
        updateModeView();
    }

    public void setValue(int sppedMaxValue, int qualityMaxValue, int speedValue, int qualityValue) {
        // A zero in any argument rejects the whole call, keeping the earlier values. The values
        // are not clamped to the maxima here.
        if (sppedMaxValue == 0 || qualityMaxValue == 0 || speedValue == 0 || qualityValue == 0) {
            Log.i("m9iRescreen", "[setValue] quality or speed Nums is null");
            return;
        }

        this.qualityLevel = qualityValue;
        this.speedLevel = speedValue;
        this.qualityMax = qualityMaxValue;
        this.speedMax = sppedMaxValue;


        // The texts are set only if the views have already been found.
        if (qualityNumText != null) {
            qualityNumText.setText(qualityLevel + "级");
        }
        if (speedNumText != null) {
            speedNumText.setText(speedLevel + "级");
        }

        updateQualityButtons();
        updateSpeedButtons();
    }

    @Override public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setListener(SpeedControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while any level or maximum is zero.
        if (qualityLevel == 0 || qualityMax == 0 || speedLevel == 0 || speedMax == 0) {
            Log.i("m9iRescreen", "quality or speed Nums is null");
            return;
        }

        int viewId = view.getId();
        if (viewId == IdRes.iv_quality_btn_add) {
            // At the limit the level stays put, but the listener is still told. With quality 9 of
            // max 9, "add" reports onQualityChanged(9).
            if (qualityLevel != qualityMax) {
                qualityLevel += 1;
            }
            if (listener != null) {
                listener.onQualityChanged(qualityLevel);
            }
        } else if (viewId == IdRes.iv_quality_btn_jian) {
            if (qualityLevel != 1) {
                qualityLevel -= 1;
            }
            if (listener != null) {
                listener.onQualityChanged(qualityLevel);
            }
        } else if (viewId == IdRes.iv_speed_btn_add) {
            if (speedLevel != speedMax) {
                speedLevel += 1;
            }
            if (listener != null) {
                listener.onSpeedChanged(speedLevel);
            }
        } else if (viewId == IdRes.iv_speed_btn_jian) {
            if (speedLevel != 1) {
                speedLevel -= 1;
            }
            if (listener != null) {
                listener.onSpeedChanged(speedLevel);
            }
        }

        // Every click, even one that changed nothing, redraws both button pairs and texts, sends
        // onValueChanged with both levels and recomputes the saved level.
        updateQualityButtons();
        updateSpeedButtons();

        qualityNumText.setText(qualityLevel + "级");
        speedNumText.setText(speedLevel + "级");

        if (listener != null) {
            listener.onValueChanged(qualityLevel, speedLevel);
        }
        saveSelectedLevel();
    }

    /**
     * Buckets quality into a level: 1 to 3 give 0, 4 to 6 give 1, and 7 or more give 2. For
     * example, 6 gives 1 and 7 gives 2. Zero or below falls into 0. It only writes prefs; it
     * neither redraws the level texts nor calls onLevelChanged.
     */
    private void saveSelectedLevel() {
        if (qualityLevel < 4) {
            selectedLevel = 0;
        } else if (qualityLevel < 7 && qualityLevel > 3) {
            selectedLevel = 1;
        } else {
            selectedLevel = 2;
        }

        RescreenPrefs.setSimLevel(AppContext.mContext, selectedLevel);
    }

    /**
     * At a limit that side's button is disabled and the other is enabled again. If
     * qualityMax is 1, the first branch wins and the add button is never disabled.
     */
    private void updateQualityButtons() {
        if (qualityLevel == 1) {
            qualityMinusBtn.setClickable(false);
            qualityMinusBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_left_press);
            qualityMinusBtn.setAlpha(0.8f);
            qualityAddBtn.setClickable(true);
            qualityAddBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_right);
            qualityAddBtn.setAlpha(1);
        } else if (qualityLevel == qualityMax) {
            qualityAddBtn.setClickable(false);
            qualityAddBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_right_press);
            qualityAddBtn.setAlpha(0.8f);
            qualityMinusBtn.setClickable(true);
            qualityMinusBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_left);
            qualityMinusBtn.setAlpha(1);
        } else {
            qualityAddBtn.setClickable(true);
            qualityMinusBtn.setClickable(true);
            qualityAddBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_right);
            qualityMinusBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_left);
            qualityAddBtn.setAlpha(1);
            qualityMinusBtn.setAlpha(1);
        }
    }

    /**
     * Mirrors updateQualityButtons for speed. If speedMax is 1, the first branch wins and the add
     * button stays enabled.
     */
    private void updateSpeedButtons() {
        if (speedLevel == 1) {
            speedMinusBtn.setClickable(false);
            speedMinusBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_left_press);
            speedMinusBtn.setAlpha(0.8f);
            speedAddBtn.setClickable(true);
            speedAddBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_right);
            speedAddBtn.setAlpha(1);
        } else if (speedLevel == speedMax) {
            speedAddBtn.setClickable(false);
            speedAddBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_right_press);
            speedAddBtn.setAlpha(0.8f);
            speedMinusBtn.setClickable(true);
            speedMinusBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_left);
            speedMinusBtn.setAlpha(1);
        } else {
            speedAddBtn.setClickable(true);
            speedMinusBtn.setClickable(true);
            speedAddBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_right);
            speedMinusBtn.setBackgroundResource(ShapeRes.shape_rsctr_btn_left);
            speedAddBtn.setAlpha(1);
            speedMinusBtn.setAlpha(1);
        }
    }

    public interface SpeedControlListener {
        void onQualityChanged(int quality);

        void onSpeedChanged(int speed);

        void onValueChanged(int quality, int speed);

        /**
         * Fired only from updateLevelView, so from a level tap or on entering mode 1.
         */
        void onLevelChanged(int selected);

        void onDismiss();
    }

    private void updateLevelView() {
        // The level is persisted before the redraw, even when it is outside 0 to 2 and no text is
        // highlighted.
        RescreenPrefs.setSimLevel(AppContext.mContext, selectedLevel);

        if (selectedLevel == 0) {
            lowerLevelText.setBackgroundResource(ShapeRes.shape_rsctr_checked_bg);
            // Resource 0 clears the background, so exactly one of the three texts keeps the
            // checked shape and main colour.
            middleLevelText.setBackgroundResource(0);
            seniorLevelText.setBackgroundResource(0);

            lowerLevelText.setTextColor(context.getResources().getColor(ColorRes.main));
            middleLevelText.setTextColor(context.getResources().getColor(ColorRes.text_color_very_light));
            seniorLevelText.setTextColor(context.getResources().getColor(ColorRes.text_color_very_light));

        } else if (selectedLevel == 1) {
            lowerLevelText.setBackgroundResource(0);
            middleLevelText.setBackgroundResource(ShapeRes.shape_rsctr_checked_bg);
            seniorLevelText.setBackgroundResource(0);

            middleLevelText.setTextColor(context.getResources().getColor(ColorRes.main));
            lowerLevelText.setTextColor(context.getResources().getColor(ColorRes.text_color_very_light));
            seniorLevelText.setTextColor(context.getResources().getColor(ColorRes.text_color_very_light));

        } else if (selectedLevel == 2) {
            lowerLevelText.setBackgroundResource(0);
            middleLevelText.setBackgroundResource(0);
            seniorLevelText.setBackgroundResource(ShapeRes.shape_rsctr_checked_bg);

            seniorLevelText.setTextColor(context.getResources().getColor(ColorRes.main));
            middleLevelText.setTextColor(context.getResources().getColor(ColorRes.text_color_very_light));
            lowerLevelText.setTextColor(context.getResources().getColor(ColorRes.text_color_very_light));
        }

        // The listener hears about the level after the prefs write and the redraw.
        if (listener != null) {
            listener.onLevelChanged(selectedLevel);
        }
    }
}
