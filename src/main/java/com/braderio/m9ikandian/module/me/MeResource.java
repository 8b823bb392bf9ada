package com.braderio.m9ikandian.module.me;

/**
 * Plain static aliases of the R ids the "my" module uses, grouped by resource type; each value is
 * read from R when this class initialises.
 */
public final class MeResource {

    public final static class LayoutRes {
        public final static int activity_baidu = R.layout.activity_baidu;
        public final static int activity_base_web = R.layout.activity_base_web;
        public final static int activity_com_web = R.layout.activity_com_web;
        public final static int activity_conn_help = R.layout.activity_conn_help;
        public final static int activity_crop_image = R.layout.activity_crop_image;
        public final static int activity_live_player_select = R.layout.activity_live_player_select;
        public final static int activity_new_collection = R.layout.activity_new_collection;
        public final static int activity_set = R.layout.activity_set;
        public final static int activity_thunder = R.layout.activity_thunder;
        public final static int activity_web_push = R.layout.activity_web_push;
        public final static int bottom_select_photo = R.layout.bottom_select_photo;
        public final static int dialog_push_img = R.layout.dialog_push_img;
        public final static int fragment_collection_tab = R.layout.fragment_collection_tab;
        public final static int fragment_dialog_seting = R.layout.fragment_dialog_seting;
        public final static int fragment_my_web = R.layout.fragment_my_web;
        public final static int item_live_player = R.layout.item_live_player;
    }

    public final static class IdRes {
        public final static int btn_seting_confirm = R.id.btn_seting_confirm;
        public final static int civ_crop_image_ac = R.id.civ_crop_image_ac;
        public final static int fl_content_conn_help_ac = R.id.fl_content_conn_help_ac;
        public final static int img_msg_back = R.id.img_msg_back;
        public final static int iv_auto_connect_toggen = R.id.iv_auto_connect_toggen;
        public final static int iv_auto_playlive_set_ac = R.id.iv_auto_playlive_set_ac;
        public final static int iv_autoload_gif_set_ac = R.id.iv_autoload_gif_set_ac;
        public final static int iv_click_sound_set_ac = R.id.iv_click_sound_set_ac;
        public final static int iv_ctrl_toggen = R.id.iv_ctrl_toggen;
        public final static int iv_keep_screen_light_toggen_set_ac = R.id.iv_keep_screen_light_toggen_set_ac;
        public final static int iv_local_play_last = R.id.iv_local_play_last;
        public final static int iv_local_play_next = R.id.iv_local_play_next;
        public final static int iv_local_play_refresh = R.id.iv_local_play_refresh;
        public final static int iv_local_play_up = R.id.iv_local_play_up;
        public final static int iv_lockScreen_tooggen = R.id.iv_lockScreen_tooggen;
        public final static int iv_movie_back = R.id.iv_movie_back;
        public final static int iv_newNotice_tooggen = R.id.iv_newNotice_tooggen;
        public final static int iv_notifycation_ctrl_toggen = R.id.iv_notifycation_ctrl_toggen;
        public final static int iv_phone_control_tv_voice_tooggen = R.id.iv_phone_control_tv_voice_tooggen;
        public final static int iv_play_live_feedback = R.id.iv_play_live_feedback;
        public final static int iv_point_keep_screen_light_set_ac = R.id.iv_point_keep_screen_light_set_ac;
        public final static int iv_select_live_player_item = R.id.iv_select_live_player_item;
        public final static int iv_shake_tooggen = R.id.iv_shake_tooggen;
        public final static int iv_show_control_auto_tooggen = R.id.iv_show_control_auto_tooggen;
        public final static int iv_vibrator_tooggen = R.id.iv_vibrator_tooggen;
        public final static int iv_voiceRemind_tooggen = R.id.iv_voiceRemind_tooggen;
        public final static int iv_voice_tooggen = R.id.iv_voice_tooggen;
        public final static int ll_local_play_up = R.id.ll_local_play_up;
        public final static int rl_loading = R.id.rl_loading;
        public final static int rl_parent = R.id.rl_parent;
        public final static int rl_select_live_player_set_ac = R.id.rl_select_live_player_set_ac;
        public final static int rl_wrapper = R.id.rl_wrapper;
        public final static int rlt_set_cleanCache = R.id.rlt_set_cleanCache;
        public final static int rlt_set_version = R.id.rlt_set_version;
        public final static int rlt_shake = R.id.rlt_shake;
        public final static int rlt_voice = R.id.rlt_voice;
        public final static int rv_select_live_player_ac = R.id.rv_select_live_player_ac;
        public final static int tv_auto_connect = R.id.tv_auto_connect;
        public final static int tv_cache = R.id.tv_cache;
        public final static int tv_cache_title = R.id.tv_cache_title;
        public final static int tv_cancel_crop_image_ac = R.id.tv_cancel_crop_image_ac;
        public final static int tv_cancel_select_photo = R.id.tv_cancel_select_photo;
        public final static int tv_click_sound_title_set_ac = R.id.tv_click_sound_title_set_ac;
        public final static int tv_done_crop_image_ac = R.id.tv_done_crop_image_ac;
        public final static int tv_feedback = R.id.tv_feedback;
        public final static int tv_live_player_set_ac = R.id.tv_live_player_set_ac;
        public final static int tv_local_play_up = R.id.tv_local_play_up;
        public final static int tv_lockScreen_title = R.id.tv_lockScreen_title;
        public final static int tv_msg_left = R.id.tv_msg_left;
        public final static int tv_msg_right = R.id.tv_msg_right;
        public final static int tv_msg_right_cancel = R.id.tv_msg_right_cancel;
        public final static int tv_name_live_player_item = R.id.tv_name_live_player_item;
        public final static int tv_newNotice_title = R.id.tv_newNotice_title;
        public final static int tv_phone_control_tv_voice_tiltle = R.id.tv_phone_control_tv_voice_tiltle;
        public final static int tv_seting_dialog = R.id.tv_seting_dialog;
        public final static int tv_shake_title = R.id.tv_shake_title;
        public final static int tv_show_control_auto_tiltle = R.id.tv_show_control_auto_tiltle;
        public final static int tv_take_album_select_photo = R.id.tv_take_album_select_photo;
        public final static int tv_take_camera_select_photo = R.id.tv_take_camera_select_photo;
        public final static int tv_version = R.id.tv_version;
        public final static int tv_version_title = R.id.tv_version_title;
        public final static int tv_vibrator_title = R.id.tv_vibrator_title;
        public final static int tv_voiceRemind_title = R.id.tv_voiceRemind_title;
        public final static int tv_voice_title = R.id.tv_voice_title;
        public final static int view_status_bar_place = R.id.view_status_bar_place;
        public final static int vp_collection_pager = R.id.vp_collection_pager;
        public final static int wc_content_activity_base_web = R.id.wc_content_activity_base_web;
        public final static int web = R.id.web;
        public final static int web_com_web = R.id.web_com_web;
        public final static int web_local_ac = R.id.web_local_ac;
    }

    public final static class StringRes {
        public final static int app_name = R.string.app_name;
        public final static int dont_tap_twice = R.string.dont_tap_twice;
        public final static int share_app_content = R.string.share_app_content;
        public final static int share_app_title = R.string.share_app_title;
        public final static int title_about_us = R.string.title_about_us;
        public final static int title_bespoke = R.string.title_bespoke;
        public final static int title_collection = R.string.title_collection;
        public final static int title_feed_back = R.string.title_feed_back;
        public final static int title_help = R.string.title_help;
        public final static int title_tab_album = R.string.title_tab_album;
        public final static int title_tab_film = R.string.title_tab_film;
        public final static int title_tab_live = R.string.title_tab_live;
        public final static int title_tab_tv_station = R.string.title_tab_tv_station;
        public final static int title_tab_want_see = R.string.title_tab_want_see;
        public final static int unable_to_share = R.string.unable_to_share;
    }

    public final static class DrawableRes {
        public final static int icon_seting_close = R.mipmap.icon_seting_close;
        public final static int icon_seting_open = R.mipmap.icon_seting_open;
        public final static int icon_up_abled = R.drawable.icon_up_abled;
        public final static int icon_up_disabled = R.drawable.icon_up_disabled;
    }

    public final static class Drawable2 {
        public final static int setingDialog = R.drawable.setingDialog;
    }

    public final static class ColorRes {
        public final static int colorPrimaryDark = R.color.colorPrimaryDark;
        public final static int color_dialog_ignore = R.color.color_dialog_ignore;
    }
}
