package com.braderio.m9ikandian.module.mirror;

import com.braderio.kangjiakandian.R;

/**
 * Mirrors the generated R ids the reverse-screen views use as plain static finals, grouped by
 * resource type; each value is read from R when this class initialises.
 */
public final class MirrorR {

    public final static class id {
        public final static int iv_app_name = R.id.iv_app_name;
        public final static int iv_app_icon = R.id.iv_app_icon;
        public final static int cb_item_selected = R.id.cb_item_selected;
        public final static int view_item_bg = R.id.view_item_bg;
        public final static int rl_nocheck_shadow_layout = R.id.rl_nocheck_shadow_layout;
    }

    public final static class layout {
        public final static int item_rs_selected_applist = R.layout.item_rs_selected_applist;
    }

    public final static class styleable {
        public final static int[] RoundImageView = R.styleable.RoundImageView;
        public final static int RoundImageView_borderRadius = R.styleable.RoundImageView_borderRadius;
        public final static int RoundImageView_type = R.styleable.RoundImageView_type;
    }

    public final static class LayoutRes {
        public final static int view_grid_applist_frame = R.layout.view_grid_applist_frame;
        public final static int item_reverse_screen_applist = R.layout.item_reverse_screen_applist;
        public final static int popwindow_new_speed_control = R.layout.popwindow_new_speed_control;
        public final static int view_common_ctrl_volumn = R.layout.view_common_ctrl_volumn;
    }

    public final static class IdRes {
        // view_grid_applist_frame
        public final static int rv_appList = R.id.rv_appList;
        public final static int tv_tiptext = R.id.tv_tiptext;
        // item_reverse_screen_applist
        public final static int view_item_batch_range_bg = R.id.view_item_batch_range_bg;
        public final static int iv_app_name = R.id.iv_app_name;
        public final static int iv_app_icon = R.id.iv_app_icon;
        // popwindow_new_speed_control
        public final static int iv_quality_btn_add = R.id.iv_quality_btn_add;
        public final static int iv_quality_btn_jian = R.id.iv_quality_btn_jian;
        public final static int iv_speed_btn_add = R.id.iv_speed_btn_add;
        public final static int iv_speed_btn_jian = R.id.iv_speed_btn_jian;
        public final static int iv_quality_btn_num = R.id.iv_quality_btn_num;
        public final static int iv_speed_btn_num = R.id.iv_speed_btn_num;
        public final static int rl_number_level_layout = R.id.rl_number_level_layout;
        public final static int rl_selected_level_layout = R.id.rl_selected_level_layout;
        public final static int iv_level_lower = R.id.iv_level_lower;
        public final static int iv_level_middle = R.id.iv_level_middle;
        public final static int iv_level_senor = R.id.iv_level_senor;
        public final static int iv_senior_setting = R.id.iv_senior_setting;
        public final static int view_deliver = R.id.view_deliver;
        public final static int rl_refresh_content = R.id.rl_refresh_content;
        public final static int tv_dismiss = R.id.tv_dismiss;
        public final static int tv_adjust_fluency = R.id.tv_adjust_fluency;
        public final static int rl_ischange_layout = R.id.rl_ischange_layout;
        public final static int rl_pop_window = R.id.rl_pop_window;
        // view_common_ctrl_volumn
        public final static int tv_control_up_play_detail = R.id.tv_control_up_play_detail;
        public final static int tv_control_down_play_detail = R.id.tv_control_down_play_detail;
        public final static int tv_control_lift_play_detail = R.id.tv_control_lift_play_detail;
        public final static int tv_control_right_play_detail = R.id.tv_control_right_play_detail;
        public final static int iv_ok_play_detail_control = R.id.iv_ok_play_detail_control;
        public final static int rl_bg_play_detail_control = R.id.rl_bg_play_detail_control;
        public final static int iv_volume_up_main_ctrl_fr = R.id.iv_volume_up_main_ctrl_fr;
        public final static int iv_volume_down_main_ctrl_fr = R.id.iv_volume_down_main_ctrl_fr;
        public final static int seekbar_volume_up_main_ctrl_fr = R.id.seekbar_volume_up_main_ctrl_fr;
    }

    public final static class IconRes {
        public final static int ic_rs_checked = R.drawable.ic_rs_checked;
        public final static int ic_rs_nocheck = R.drawable.ic_rs_nocheck;
        public final static int rs_control_view_com_press = R.drawable.rs_control_view_com_press;
        public final static int rs_control_view_up_press = R.drawable.rs_control_view_up_press;
        public final static int rs_control_view_down_press = R.drawable.rs_control_view_down_press;
        public final static int rs_control_view_left_press = R.drawable.rs_control_view_left_press;
        public final static int rs_control_view_right_press = R.drawable.rs_control_view_right_press;
        public final static int rs_control_view_ok_press = R.drawable.rs_control_view_ok_press;
    }

    public final static class ShapeRes {
        public final static int shape_rsctr_btn_left = R.drawable.shape_rsctr_btn_left;
        public final static int shape_rsctr_btn_left_press = R.drawable.shape_rsctr_btn_left_press;
        public final static int shape_rsctr_btn_right = R.drawable.shape_rsctr_btn_right;
        public final static int shape_rsctr_btn_right_press = R.drawable.shape_rsctr_btn_right_press;
        public final static int shape_rsctr_checked_bg = R.drawable.shape_rsctr_checked_bg;
    }

    public final static class ColorRes {
        public final static int main = R.color.main;
        public final static int text_color_very_light = R.color.text_color_very_light;
    }

    public final static class StringRes {
        public final static int rs_pager_top_pop_text = R.string.rs_pager_top_pop_text;
    }
}
