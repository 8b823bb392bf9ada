package com.braderio.m9ikandian.model.connect;

/**
 * Mirrors the generated R ids the connect screens use as plain static finals, grouped by resource
 * type; each value is read from R when this class initialises.
 */
public final class StringResources {

    /**
     * String resource ids.
     */
    public final static class Strings {
        public final static int app_name = R.string.app_name;
        public final static int space = R.string.space;
        public final static int other_tv_or_box = R.string.other_tv_or_box;
        public final static int this_wifi_name = R.string.this_wifi_name;
        public final static int ctrl_speed_search_ppw = R.string.ctrl_speed_search_ppw;
        public final static int play_speed_search_ppw = R.string.play_speed_search_ppw;
        public final static int tv_9i_no_open_and_no_play = R.string.tv_9i_no_open_and_no_play;
        public final static int please_connect_wifi = R.string.please_connect_wifi;
        public final static int voice_conn_tv_success = R.string.voice_conn_tv_success;
        public final static int voice_is_init_tv_app = R.string.voice_is_init_tv_app;
        public final static int open_tv_server = R.string.open_tv_server;
        public final static int is_starting_server = R.string.is_starting_server;
        public final static int click_and_look_help = R.string.click_and_look_help;
    }

    public final static class string {
        public final static int app_name = R.string.app_name;
        public final static int is_download_app = R.string.is_download_app;
    }

    public final static class Icons {
        public final static int ic_launcher = R.mipmap.ic_launcher;
    }

    public final static class Mipmaps {
        public final static int ic_launcher = R.mipmap.ic_launcher;
    }

    public final static class mipmap {
        public final static int ic_launcher = R.mipmap.ic_launcher;
    }

    public final static class color {
        public final static int main = R.color.main;
        public final static int Transparent = R.color.Transparent;
        public final static int micode_check = R.color.micode_check;
    }

    public final static class anim {
        public final static int anim_search_content_in = R.anim.anim_search_content_in;
        public final static int anim_search_content_out = R.anim.anim_search_content_out;
    }

    public final static class layout {
        public final static int search_dev_control_pop = R.layout.search_dev_control_pop;
        public final static int dialog_push_server = R.layout.dialog_push_server;
        public final static int dialog_push_fail = R.layout.dialog_push_fail;
        public final static int dialog_mi_code = R.layout.dialog_mi_code;
        public final static int dialog_rsa_pubic = R.layout.dialog_rsa_pubic;
    }

    public final static class id {
        public final static int rl_context_control_pop = R.id.rl_context_control_pop;
        public final static int rl_scroll_tip_control_pop = R.id.rl_scroll_tip_control_pop;
        public final static int rl_devs_search_control_pop_two = R.id.rl_devs_search_control_pop_two;
        public final static int iv_scroll_tip_control_pop = R.id.iv_scroll_tip_control_pop;
        public final static int tv_wifi_name_search_control_pop = R.id.tv_wifi_name_search_control_pop;
        public final static int tv_ctrl_speed_search_control_pop = R.id.tv_ctrl_speed_search_control_pop;
        public final static int tv_play_speed_search_control_pop = R.id.tv_play_speed_search_control_pop;
        public final static int tv_big_wifi_name_search_control_pop = R.id.tv_big_wifi_name_search_control_pop;
        public final static int rv_search_control_pop = R.id.rv_search_control_pop;
        public final static int rl_search_bg_control_pop = R.id.rl_search_bg_control_pop;
        public final static int rl_dev_lists = R.id.rl_dev_lists;
        public final static int rv_singl_conrol_pop = R.id.rv_singl_conrol_pop;
        public final static int rl_search_anim = R.id.rl_search_anim;
        public final static int tv_set_wifi_bg_control_pop = R.id.tv_set_wifi_bg_control_pop;
        public final static int rl_bg_push_server_dialog = R.id.rl_bg_push_server_dialog;
        public final static int iv_close_dialog_push_server = R.id.iv_close_dialog_push_server;
        public final static int pb_push_dialog_push_server = R.id.pb_push_dialog_push_server;
        public final static int tv_progress_dialog_push_server = R.id.tv_progress_dialog_push_server;
        public final static int iv_push_anim_dialog_push_server = R.id.iv_push_anim_dialog_push_server;
        public final static int tv_info_dialog_push_server = R.id.tv_info_dialog_push_server;
        public final static int tv_app_name_dialog_push_server = R.id.tv_app_name_dialog_push_server;
        public final static int iv_cover_dialog_push_server = R.id.iv_cover_dialog_push_server;
        public final static int iv_logo_dialog_push_server = R.id.iv_logo_dialog_push_server;
        public final static int ll_push_server_head_dialog = R.id.ll_push_server_head_dialog;
        public final static int iv_logo_push_fail_dialog = R.id.iv_logo_push_fail_dialog;
        public final static int tv_app_name_push_fail_dialog = R.id.tv_app_name_push_fail_dialog;
        public final static int tv_download_again_push_fail_dialog = R.id.tv_download_again_push_fail_dialog;
        public final static int ed_code_dialog_mi_code = R.id.ed_code_dialog_mi_code;
        public final static int tv_info_dialog_mi_code = R.id.tv_info_dialog_mi_code;
        public final static int iv_cancel_dialog_mi_code = R.id.iv_cancel_dialog_mi_code;
        public final static int tv_ok_rsa_public_dialog = R.id.tv_ok_rsa_public_dialog;
        public final static int tv_to_help = R.id.tv_to_help;
    }
}
