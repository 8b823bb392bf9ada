package com.braderio.m9ikandian.module.controller;

import com.braderio.kangjiakandian.R;

/**
 * Mirrors the generated R ids the remote-control screens use as plain static finals, grouped by
 * resource type; each value is read from R when this class initialises.
 */
public final class ControllerResources {

    public final static class layout {
        public final static int activity_lock_screen = R.layout.activity_lock_screen;
        public final static int activity_new_control = R.layout.activity_new_control;
        public final static int item_app_list = R.layout.item_app_list;
    }

    public final static class id {
        public final static int vp_ctrl_ac = R.id.vp_ctrl_ac;
        public final static int vp_lock_screen_ac = R.id.vp_lock_screen_ac;
        public final static int iv_app_icon_app_list_item = R.id.iv_app_icon_app_list_item;
        public final static int tv_app_name_app_list_item = R.id.tv_app_name_app_list_item;
    }

    public final static class anim {
        public final static int push_static_out = R.anim.push_static_out;
        public final static int push_control_out = R.anim.push_control_out;
    }

    public final static class styleable {
        public final static int[] ControlSlide = R.styleable.ControlSlide;
        public final static int ControlSlide_ori_width = R.styleable.ControlSlide_ori_width;
        public final static int ControlSlide_ori_height = R.styleable.ControlSlide_ori_height;
        public final static int ControlSlide_ori_fate_width = R.styleable.ControlSlide_ori_fate_width;
        public final static int ControlSlide_ori_fate_height = R.styleable.ControlSlide_ori_fate_height;
        public final static int ControlSlide_touch_radius = R.styleable.ControlSlide_touch_radius;
        public final static int ControlSlide_touch_color = R.styleable.ControlSlide_touch_color;

        public final static int[] PageSlidePoint = R.styleable.PageSlidePoint;
        public final static int PageSlidePoint_point_selected_color = R.styleable.PageSlidePoint_point_selected_color;
        public final static int PageSlidePoint_point_no_selected_color = R.styleable.PageSlidePoint_point_no_selected_color;
        public final static int PageSlidePoint_point_selected_radius = R.styleable.PageSlidePoint_point_selected_radius;
        public final static int PageSlidePoint_point_no_selected_radius = R.styleable.PageSlidePoint_point_no_selected_radius;
        public final static int PageSlidePoint_point_space = R.styleable.PageSlidePoint_point_space;
    }

    public final static class LayoutRes {
        public final static int fragment_main_ctrl = R.layout.fragment_main_ctrl;
        public final static int fragment_ctrl_tradition = R.layout.fragment_ctrl_tradition;
        public final static int fragment_ctrl_slide = R.layout.fragment_ctrl_slide;
        public final static int fragment_screen_blank = R.layout.fragment_screen_blank;
        public final static int lock_screen_main_fr = R.layout.lock_screen_main_fr;
        public final static int app_list_control_pop = R.layout.app_list_control_pop;
        public final static int fragment_app_list = R.layout.fragment_app_list;
        public final static int dialog_screen_short_apply = R.layout.dialog_screen_short_apply;
    }

    public final static class IdRes {
        // fragment_main_ctrl
        public final static int iv_conn_state_titlebar = R.id.iv_conn_state_titlebar;
        public final static int rl_titleBar_main_ctrl_fr = R.id.rl_titleBar_main_ctrl_fr;
        public final static int iv_pack_up_ctrl_main_fr = R.id.iv_pack_up_ctrl_main_fr;
        public final static int iv_back_main_ctrl_fr = R.id.iv_back_main_ctrl_fr;
        public final static int view_rs_black_screen2 = R.id.view_rs_black_screen2;
        public final static int seekbar_volume_up_main_ctrl_fr = R.id.seekbar_volume_up_main_ctrl_fr;
        public final static int ll_change_ctrl_type_main_ctrl_fr = R.id.ll_change_ctrl_type_main_ctrl_fr;
        public final static int rb_tradition_main_ctrl_fr = R.id.rb_tradition_main_ctrl_fr;
        public final static int rb_sild_main_ctrl_fr = R.id.rb_sild_main_ctrl_fr;
        public final static int tv_conn_name_main_ctrl_fr = R.id.tv_conn_name_main_ctrl_fr;
        public final static int tv_screen_loding = R.id.tv_screen_loding;
        public final static int iv_switch_main_ctrl_fr = R.id.iv_switch_main_ctrl_fr;
        public final static int iv_volume_left_ctrl_ac = R.id.iv_volume_left_ctrl_ac;
        public final static int iv_volume_right_ctrl_ac = R.id.iv_volume_right_ctrl_ac;
        public final static int tv_voice_info_new_main_ctrl_fr = R.id.tv_voice_info_new_main_ctrl_fr;
        public final static int view_slide_voice_main_ctrl_fr = R.id.view_slide_voice_main_ctrl_fr;
        public final static int view_icon_voice_main_ctrl_fr = R.id.view_icon_voice_main_ctrl_fr;
        public final static int iv_volume_up_main_ctrl_fr = R.id.iv_volume_up_main_ctrl_fr;
        public final static int iv_volume_down_main_ctrl_fr = R.id.iv_volume_down_main_ctrl_fr;
        public final static int iv_control_home_main_ctrl_fr = R.id.iv_control_home_main_ctrl_fr;
        public final static int iv_control_back_main_ctrl_fr = R.id.iv_control_back_main_ctrl_fr;
        public final static int iv_control_menu_main_ctrl_fr = R.id.iv_control_menu_main_ctrl_fr;
        public final static int iv_control_menu_main_screen_shot = R.id.iv_control_menu_main_screen_shot;
        public final static int iv_show_app_list_main_ctrl_fr = R.id.iv_show_app_list_main_ctrl_fr;
        public final static int iv_video_speech = R.id.iv_video_speech;
        public final static int iv_off_main_ctrl_fr = R.id.iv_off_main_ctrl_fr;
        public final static int view_slide_left_main_ctrl_fr = R.id.view_slide_left_main_ctrl_fr;
        public final static int view_slide_right_main_ctrl_fr = R.id.view_slide_right_main_ctrl_fr;
        public final static int view_titleBar_line = R.id.view_titleBar_line;
        public final static int content_new_main_ctrl_fr = R.id.content_new_main_ctrl_fr;
        // fragment_ctrl_tradition
        public final static int tv_control_up_play_detail = R.id.tv_control_up_play_detail;
        public final static int tv_control_down_play_detail = R.id.tv_control_down_play_detail;
        public final static int tv_control_lift_play_detail = R.id.tv_control_lift_play_detail;
        public final static int tv_control_right_play_detail = R.id.tv_control_right_play_detail;
        public final static int iv_ok_play_detail_control = R.id.iv_ok_play_detail_control;
        public final static int rl_bg_play_detail_control = R.id.rl_bg_play_detail_control;
        // fragment_ctrl_slide
        public final static int tv_info_ctrl_slide_fr = R.id.tv_info_ctrl_slide_fr;
        public final static int iv_ctrl_ctrl_slide_fr = R.id.iv_ctrl_ctrl_slide_fr;
        // lock_screen_main_fr
        public final static int rl_slide_voice_control_ac = R.id.rl_slide_voice_control_ac;
        public final static int iv_switch_control_ac = R.id.iv_switch_control_ac;
        public final static int iv_show_app_list_control_ac = R.id.iv_show_app_list_control_ac;
        public final static int iv_volume_up_control_ac = R.id.iv_volume_up_control_ac;
        public final static int iv_volume_down_control_ac = R.id.iv_volume_down_control_ac;
        public final static int tv_voice_info_new_control_ac = R.id.tv_voice_info_new_control_ac;
        public final static int view_slide_voice_control_ac = R.id.view_slide_voice_control_ac;
        public final static int view_icon_voice_control_ac = R.id.view_icon_voice_control_ac;
        public final static int iv_control_home_control_ac = R.id.iv_control_home_control_ac;
        public final static int iv_control_back_control_ac = R.id.iv_control_back_control_ac;
        public final static int iv_control_menu_control_ac = R.id.iv_control_menu_control_ac;
        public final static int rl_unlock_lock_screen_main_fr = R.id.rl_unlock_lock_screen_main_fr;
        public final static int iv_unlock_screen_fr = R.id.iv_unlock_screen_fr;
        public final static int content_new_control_ac = R.id.content_new_control_ac;
        // app_list_control_pop, fragment_app_list
        public final static int iv_back_app_list_control_pop = R.id.iv_back_app_list_control_pop;
        public final static int rl_wait_app_list_control_pop = R.id.rl_wait_app_list_control_pop;
        public final static int psp_app_list_control_pop = R.id.psp_app_list_control_pop;
        public final static int vp_app_list_control_pop = R.id.vp_app_list_control_pop;
        public final static int rv_app_list_control_pop = R.id.rv_app_list_control_pop;
        // dialog_screen_short_apply
        public final static int tv_ok_screen_short_apply_dialog = R.id.tv_ok_screen_short_apply_dialog;
    }

    public final static class DrawableRes {
        public final static int control_slide_up = R.drawable.control_slide_up;
        public final static int control_slide_down = R.drawable.control_slide_down;
        public final static int control_slide_lift = R.drawable.control_slide_lift;
        public final static int control_slide_right = R.drawable.control_slide_right;
        public final static int control_slide_up_fast = R.drawable.control_slide_up_fast;
        public final static int control_slide_down_fast = R.drawable.control_slide_down_fast;
        public final static int control_slide_lift_fast = R.drawable.control_slide_lift_fast;
        public final static int control_slide_right_fast = R.drawable.control_slide_right_fast;
        public final static int control_slide_volume_up = R.drawable.control_slide_volume_up;
        public final static int control_slide_volume_down = R.drawable.control_slide_volume_down;
        public final static int ic_ctrl_state_conn = R.drawable.ic_ctrl_state_conn;
        public final static int ic_ctrl_state_no_conn = R.drawable.ic_ctrl_state_no_conn;
        public final static int ic_screen_shot_control = R.drawable.ic_screen_shot_control;
        public final static int ic_screen_shot_control_no = R.drawable.ic_screen_shot_control_no;
        public final static int ic_volume_left_no_touch = R.drawable.ic_volume_left_no_touch;
        public final static int ic_volume_right_no_touch = R.drawable.ic_volume_right_no_touch;
        public final static int icon_control_search_dev_up = R.mipmap.icon_control_search_dev_up;
        public final static int icon_control_search_dev_down = R.mipmap.icon_control_search_dev_down;
        public final static int icon_new_control_voice_left = R.drawable.icon_new_control_voice_left;
        public final static int icon_new_control_voice_righr = R.drawable.icon_new_control_voice_righr;
        public final static int play_detail_control_bg = R.drawable.play_detail_control_bg;
        public final static int play_detail_control_view_up_press1 = R.drawable.play_detail_control_view_up_press1;
        public final static int play_detail_control_view_down_press1 = R.drawable.play_detail_control_view_down_press1;
        public final static int play_detail_control_view_left_press1 = R.drawable.play_detail_control_view_left_press1;
        public final static int play_detail_control_view_right_press1 = R.drawable.play_detail_control_view_right_press1;
        public final static int play_detail_control_view_ok_press1 = R.drawable.play_detail_control_view_ok_press1;
        public final static int slide_volume_touch_bg = R.drawable.slide_volume_touch_bg;
        public final static int slide_volume_no_touch_bg = R.drawable.slide_volume_no_touch_bg;
    }

    public final static class ImageRes {
        public final static int ic_volume_left_no_touch = R.drawable.ic_volume_left_no_touch;
        public final static int ic_volume_right_no_touch = R.drawable.ic_volume_right_no_touch;
        public final static int icon_new_control_voice_left = R.drawable.icon_new_control_voice_left;
        public final static int icon_new_control_voice_righr = R.drawable.icon_new_control_voice_righr;
    }

    public final static class ColorRes {
        public final static int Transparent = R.color.Transparent;
        public final static int slide_volume_info_touch = R.color.slide_volume_info_touch;
        public final static int slide_volume_info_no_touch = R.color.slide_volume_info_no_touch;
        public final static int text_color_light = R.color.text_color_light;
    }

    public final static class StringRes {
        public final static int conning_dev = R.string.conning_dev;
        public final static int no_conn_dev = R.string.no_conn_dev;
    }

    public final static class StyleRes {
        public final static int AnimBottom = R.style.AnimBottom;
    }
}
