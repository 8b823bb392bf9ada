package com.braderio.m9ikandian.module.film;

/**
 * The film module's resource ids as plain static finals, grouped by kind, each an alias of the
 * generated R id of the same name.
 */
public final class FilmResources {

    /**
     * Screen change animations.
     */
    public final static class AnimRes {
        public final static int push_static_out = R.anim.push_static_out;
        public final static int rescreen_in = R.anim.rescreen_in;
    }

    /**
     * String arrays: the speech dialogs' example phrases.
     */
    public final static class ArrayRes {
        public final static int speech_recommend_film = R.array.speech_recommend_film;
        public final static int speech_recommend_tv_word = R.array.speech_recommend_tv_word;
    }

    /**
     * Colours of texts and grounds.
     */
    public final static class Color2 {
        public final static int colorPrimaryDark = R.color.colorPrimaryDark;
        public final static int color_dialog_ignore = R.color.color_dialog_ignore;
        public final static int discovery_hot_article_list_title_color = R.color.discovery_hot_article_list_title_color;
        public final static int discovery_hot_article_list_title_read_color = R.color.discovery_hot_article_list_title_read_color;
        public final static int main = R.color.main;
        public final static int text_color = R.color.text_color;
        public final static int text_color_light = R.color.text_color_light;
        public final static int text_color_very_light = R.color.text_color_very_light;
    }

    /**
     * Colours, second group (same R.color ids as Color2).
     */
    public final static class ColorRes {
        public final static int main = R.color.main;
        public final static int white = R.color.white;
    }

    /**
     * Images: icons, the speech animations (GIFs) and placeholders.
     */
    public final static class DrawableRes {
        public final static int home_playing_bg = R.drawable.home_playing_bg;
        public final static int ic_bg_home_frame = R.drawable.ic_bg_home_frame;
        public final static int ic_film_connect_dev_gray = R.drawable.ic_film_connect_dev_gray;
        public final static int ic_film_connect_dev_suc = R.drawable.ic_film_connect_dev_suc;
        public final static int ic_filter_home = R.drawable.ic_filter_home;
        public final static int ic_home_reserve = R.drawable.ic_home_reserve;
        public final static int ic_home_tab_mgr_add = R.drawable.ic_home_tab_mgr_add;
        public final static int ic_home_tab_mgr_delect = R.drawable.ic_home_tab_mgr_delect;
        public final static int ic_home_tab_mgr_delect_lock = R.drawable.ic_home_tab_mgr_delect_lock;
        public final static int ic_launcher = R.mipmap.ic_launcher;
        public final static int ic_load_img = R.drawable.ic_load_img;
        public final static int icon_control_search_dev_down = R.mipmap.icon_control_search_dev_down;
        public final static int icon_control_search_dev_up = R.mipmap.icon_control_search_dev_up;
        public final static int icon_gif_finding = R.drawable.icon_gif_finding;
        public final static int icon_gif_sea_finding = R.drawable.icon_gif_sea_finding;
        public final static int icon_gif_sea_speech = R.drawable.icon_gif_sea_speech;
        public final static int icon_gif_speech = R.drawable.icon_gif_speech;
        public final static int icon_movie_collection = R.drawable.icon_movie_collection;
        public final static int icon_movie_collection_select = R.drawable.icon_movie_collection_select;
        public final static int icon_up_abled = R.drawable.icon_up_abled;
        public final static int icon_up_disabled = R.drawable.icon_up_disabled;
    }

    /**
     * Texts of the film screens and dialogs.
     */
    public final static class FilmStringRes {
        public final static int common_cancel = R.string.common_cancel;
        public final static int conning_dev = R.string.conning_dev;
        public final static int find_tab_comment = R.string.find_tab_comment;
        public final static int find_tab_video = R.string.find_tab_video;
        public final static int hot_article_load_more_data = R.string.hot_article_load_more_data;
        public final static int install_player2 = R.string.install_player2;
        public final static int no_conn_dev = R.string.no_conn_dev;
        public final static int open_skyworth_app_stroe = R.string.open_skyworth_app_stroe;
        public final static int open_tv_server_and_play = R.string.open_tv_server_and_play;
        public final static int please_open_audio_permission = R.string.please_open_audio_permission;
        public final static int plese_conn_network = R.string.plese_conn_network;
        public final static int short_video_resource_shelf_tip = R.string.short_video_resource_shelf_tip;
        public final static int text_film_wait_shelves = R.string.text_film_wait_shelves;
        public final static int text_fk_product_update = R.string.text_fk_product_update;
        public final static int text_tv_clean_one_key = R.string.text_tv_clean_one_key;
        public final static int title_album = R.string.title_album;
        public final static int title_album_detail = R.string.title_album_detail;
        public final static int title_hot_topic = R.string.title_hot_topic;
        public final static int title_micro_theater = R.string.title_micro_theater;
        public final static int title_play_tip = R.string.title_play_tip;
        public final static int unable_to_share = R.string.unable_to_share;
        public final static int video_player_comment_limit = R.string.video_player_comment_limit;
        public final static int video_player_play_count = R.string.video_player_play_count;
        public final static int video_player_play_count_ten_thousand = R.string.video_player_play_count_ten_thousand;
    }

    /**
     * View ids the film screens look up or compare in click handlers.
     */
    public final static class IdRes {
        public final static int btn_help = R.id.btn_help;
        public final static int fl_container = R.id.fl_container;
        public final static int item_text = R.id.item_text;
        public final static int iv_art_icon = R.id.iv_art_icon;
        public final static int iv_art_image_left = R.id.iv_art_image_left;
        public final static int iv_art_image_middle = R.id.iv_art_image_middle;
        public final static int iv_art_image_right = R.id.iv_art_image_right;
        public final static int iv_back_action = R.id.iv_back_action;
        public final static int iv_back_btn = R.id.iv_back_btn;
        public final static int iv_back_icon = R.id.iv_back_icon;
        public final static int iv_close_frame = R.id.iv_close_frame;
        public final static int iv_close_search = R.id.iv_close_search;
        public final static int iv_delect_home_tab_mgr_item = R.id.iv_delect_home_tab_mgr_item;
        public final static int iv_feedback_movie_detail_ac = R.id.iv_feedback_movie_detail_ac;
        public final static int iv_film_association_icon = R.id.iv_film_association_icon;
        public final static int iv_film_connect_dev_gray = R.id.iv_film_connect_dev_gray;
        public final static int iv_film_play_reocrd = R.id.iv_film_play_reocrd;
        public final static int iv_film_reply_info = R.id.iv_film_reply_info;
        public final static int iv_filter_re_section_ac = R.id.iv_filter_re_section_ac;
        public final static int iv_head_icon = R.id.iv_head_icon;
        public final static int iv_ic_home_tab_mgr_item = R.id.iv_ic_home_tab_mgr_item;
        public final static int iv_local_play_last = R.id.iv_local_play_last;
        public final static int iv_local_play_next = R.id.iv_local_play_next;
        public final static int iv_local_play_refresh = R.id.iv_local_play_refresh;
        public final static int iv_local_play_up = R.id.iv_local_play_up;
        public final static int iv_logo = R.id.iv_logo;
        public final static int iv_logo_will_play_dialog = R.id.iv_logo_will_play_dialog;
        public final static int iv_mini_cancle = R.id.iv_mini_cancle;
        public final static int iv_mobile_preview = R.id.iv_mobile_preview;
        public final static int iv_more_home_title_bar = R.id.iv_more_home_title_bar;
        public final static int iv_movie_back = R.id.iv_movie_back;
        public final static int iv_movie_collect = R.id.iv_movie_collect;
        public final static int iv_movie_share = R.id.iv_movie_share;
        public final static int iv_net_icon = R.id.iv_net_icon;
        public final static int iv_notice = R.id.iv_notice;
        public final static int iv_notice_icon = R.id.iv_notice_icon;
        public final static int iv_play_btn = R.id.iv_play_btn;
        public final static int iv_play_live_feedback = R.id.iv_play_live_feedback;
        public final static int iv_request_resource = R.id.iv_request_resource;
        public final static int iv_return_btn = R.id.iv_return_btn;
        public final static int iv_search_re_home_fr = R.id.iv_search_re_home_fr;
        public final static int iv_search_re_section_ac = R.id.iv_search_re_section_ac;
        public final static int iv_switch_main_ctrl_fr = R.id.iv_switch_main_ctrl_fr;
        public final static int iv_thumb = R.id.iv_thumb;
        public final static int iv_tidbits_icon = R.id.iv_tidbits_icon;
        public final static int iv_top_bar_back_button = R.id.iv_top_bar_back_button;
        public final static int iv_video_source_icon = R.id.iv_video_source_icon;
        public final static int iv_xf_anim = R.id.iv_xf_anim;
        public final static int iv_xf_icon = R.id.iv_xf_icon;
        public final static int layout_no_network = R.id.layout_no_network;
        public final static int ll_content_intro = R.id.ll_content_intro;
        public final static int ll_film_function = R.id.ll_film_function;
        public final static int ll_film_want_see_status = R.id.ll_film_want_see_status;
        public final static int ll_item_movie_tidbits = R.id.ll_item_movie_tidbits;
        public final static int ll_local_play_up = R.id.ll_local_play_up;
        public final static int ll_player_bg_playing_fr = R.id.ll_player_bg_playing_fr;
        public final static int ll_wrapper = R.id.ll_wrapper;
        public final static int magic_indicator = R.id.magic_indicator;
        public final static int mscroll_five = R.id.mscroll_five;
        public final static int mscroll_four = R.id.mscroll_four;
        public final static int mscroll_one = R.id.mscroll_one;
        public final static int mscroll_three = R.id.mscroll_three;
        public final static int mscroll_two = R.id.mscroll_two;
        public final static int pb_connecting_home_title_bar = R.id.pb_connecting_home_title_bar;
        public final static int pb_miss_will_play_dialog = R.id.pb_miss_will_play_dialog;
        public final static int pv_home_title_bar = R.id.pv_home_title_bar;
        public final static int rl_add_view_stub = R.id.rl_add_view_stub;
        public final static int rl_bottom_bar = R.id.rl_bottom_bar;
        public final static int rl_cancel_btn = R.id.rl_cancel_btn;
        public final static int rl_checked_btn = R.id.rl_checked_btn;
        public final static int rl_choose_btn = R.id.rl_choose_btn;
        public final static int rl_comment_film_info = R.id.rl_comment_film_info;
        public final static int rl_comment_want_see = R.id.rl_comment_want_see;
        public final static int rl_conrol_type_one = R.id.rl_conrol_type_one;
        public final static int rl_conrol_type_two = R.id.rl_conrol_type_two;
        public final static int rl_film_info = R.id.rl_film_info;
        public final static int rl_gradient_title = R.id.rl_gradient_title;
        public final static int rl_guess_film = R.id.rl_guess_film;
        public final static int rl_install_btn = R.id.rl_install_btn;
        public final static int rl_item_frame = R.id.rl_item_frame;
        public final static int rl_layer_four = R.id.rl_layer_four;
        public final static int rl_layer_one = R.id.rl_layer_one;
        public final static int rl_layer_three = R.id.rl_layer_three;
        public final static int rl_layer_two = R.id.rl_layer_two;
        public final static int rl_loading = R.id.rl_loading;
        public final static int rl_no_conn_server_play_detail_ac = R.id.rl_no_conn_server_play_detail_ac;
        public final static int rl_parent = R.id.rl_parent;
        public final static int rl_play_btn = R.id.rl_play_btn;
        public final static int rl_play_count = R.id.rl_play_count;
        public final static int rl_play_info = R.id.rl_play_info;
        public final static int rl_play_last_home_fr = R.id.rl_play_last_home_fr;
        public final static int rl_pop_window_wrapper = R.id.rl_pop_window_wrapper;
        public final static int rl_request_resource = R.id.rl_request_resource;
        public final static int rl_reserve_re_section_ac = R.id.rl_reserve_re_section_ac;
        public final static int rl_search_edit_frame = R.id.rl_search_edit_frame;
        public final static int rl_search_filter_frame = R.id.rl_search_filter_frame;
        public final static int rl_search_re_section_ac = R.id.rl_search_re_section_ac;
        public final static int rl_title = R.id.rl_title;
        public final static int rl_wrap_back = R.id.rl_wrap_back;
        public final static int rl_wrapper = R.id.rl_wrapper;
        public final static int rv_hot_article = R.id.rv_hot_article;
        public final static int rv_video_list = R.id.rv_video_list;
        public final static int sv_intro = R.id.sv_intro;
        public final static int sv_pull_refresh = R.id.sv_pull_refresh;
        public final static int tv_app_name_will_play_dialog = R.id.tv_app_name_will_play_dialog;
        public final static int tv_art_author = R.id.tv_art_author;
        public final static int tv_art_read = R.id.tv_art_read;
        public final static int tv_art_title = R.id.tv_art_title;
        public final static int tv_command = R.id.tv_command;
        public final static int tv_comment_num = R.id.tv_comment_num;
        public final static int tv_comment_number_film_info = R.id.tv_comment_number_film_info;
        public final static int tv_comment_number_want_see = R.id.tv_comment_number_want_see;
        public final static int tv_conn_name_home_title_bar = R.id.tv_conn_name_home_title_bar;
        public final static int tv_ctl_intro = R.id.tv_ctl_intro;
        public final static int tv_duraing = R.id.tv_duraing;
        public final static int tv_feedback = R.id.tv_feedback;
        public final static int tv_head_title = R.id.tv_head_title;
        public final static int tv_home_tab_sy = R.id.tv_home_tab_sy;
        public final static int tv_info_dialog = R.id.tv_info_dialog;
        public final static int tv_item_text = R.id.tv_item_text;
        public final static int tv_left_com_dialog = R.id.tv_left_com_dialog;
        public final static int tv_local_play_up = R.id.tv_local_play_up;
        public final static int tv_movie_relation_info = R.id.tv_movie_relation_info;
        public final static int tv_movie_relation_title = R.id.tv_movie_relation_title;
        public final static int tv_movie_title_text = R.id.tv_movie_title_text;
        public final static int tv_name_home_tab_mgr_item = R.id.tv_name_home_tab_mgr_item;
        public final static int tv_play = R.id.tv_play;
        public final static int tv_request_resource = R.id.tv_request_resource;
        public final static int tv_reserve_re_section_ac = R.id.tv_reserve_re_section_ac;
        public final static int tv_right_com_dialog = R.id.tv_right_com_dialog;
        public final static int tv_search_re_home_fr = R.id.tv_search_re_home_fr;
        public final static int tv_search_re_section_ac = R.id.tv_search_re_section_ac;
        public final static int tv_second_text = R.id.tv_second_text;
        public final static int tv_state_playing_fr = R.id.tv_state_playing_fr;
        public final static int tv_tidbits_duration = R.id.tv_tidbits_duration;
        public final static int tv_tidbits_title = R.id.tv_tidbits_title;
        public final static int tv_tidbits_type = R.id.tv_tidbits_type;
        public final static int tv_time_will_play_dialog = R.id.tv_time_will_play_dialog;
        public final static int tv_title = R.id.tv_title;
        public final static int tv_title_dialog = R.id.tv_title_dialog;
        public final static int tv_title_new_titleBar = R.id.tv_title_new_titleBar;
        public final static int tv_title_will_play_dialog = R.id.tv_title_will_play_dialog;
        public final static int tv_top_title = R.id.tv_top_title;
        public final static int tv_top_title_find = R.id.tv_top_title_find;
        public final static int tv_top_title_frame = R.id.tv_top_title_frame;
        public final static int tv_video_title = R.id.tv_video_title;
        public final static int tv_videoplay_count = R.id.tv_videoplay_count;
        public final static int tv_want_see_status = R.id.tv_want_see_status;
        public final static int vg_refresh_view = R.id.vg_refresh_view;
        public final static int view_status_bar_place = R.id.view_status_bar_place;
        public final static int view_statusbar = R.id.view_statusbar;
        public final static int view_top_activity_live_detail = R.id.view_top_activity_live_detail;
        public final static int view_top_activity_movie_detail = R.id.view_top_activity_movie_detail;
        public final static int vp_find = R.id.vp_find;
        public final static int vp_re_home_fragment = R.id.vp_re_home_fragment;
        public final static int wc_content_activity_base_web = R.id.wc_content_activity_base_web;
        public final static int web_album_detail = R.id.web_album_detail;
        public final static int web_com_web = R.id.web_com_web;
        public final static int web_fragment = R.id.web_fragment;
        public final static int web_re_play_detail_ac = R.id.web_re_play_detail_ac;
        public final static int web_section_ac = R.id.web_section_ac;
        public final static int wv_article_detail = R.id.wv_article_detail;
    }

    /**
     * Layouts the film screens, dialogs and list items inflate.
     */
    public final static class LayoutRes {
        public final static int activity_actor_show = R.layout.activity_actor_show;
        public final static int activity_album = R.layout.activity_album;
        public final static int activity_album_detail = R.layout.activity_album_detail;
        public final static int activity_base_web = R.layout.activity_base_web;
        public final static int activity_com_web = R.layout.activity_com_web;
        public final static int activity_film_tab_module = R.layout.activity_film_tab_module;
        public final static int activity_hot_channel = R.layout.activity_hot_channel;
        public final static int activity_hot_comment = R.layout.activity_hot_comment;
        public final static int activity_hot_detail = R.layout.activity_hot_detail;
        public final static int activity_re_live_detail = R.layout.activity_re_live_detail;
        public final static int activity_re_play_detail = R.layout.activity_re_play_detail;
        public final static int activity_section = R.layout.activity_section;
        public final static int activity_whole_search_detail = R.layout.activity_whole_search_detail;
        public final static int dialog_login = R.layout.dialog_login;
        public final static int dialog_switch_link_item = R.layout.dialog_switch_link_item;
        public final static int dialog_will_play = R.layout.dialog_will_play;
        public final static int dialog_will_play_item = R.layout.dialog_will_play_item;
        public final static int dialog_will_play_list = R.layout.dialog_will_play_list;
        public final static int fragment_discovery_hot_article = R.layout.fragment_discovery_hot_article;
        public final static int fragment_discovery_short_video = R.layout.fragment_discovery_short_video;
        public final static int fragment_find = R.layout.fragment_find;
        public final static int fragment_home_tab = R.layout.fragment_home_tab;
        public final static int fragment_playing = R.layout.fragment_playing;
        public final static int fragment_tab_hot_channel = R.layout.fragment_tab_hot_channel;
        public final static int fragment_whole_net_search = R.layout.fragment_whole_net_search;
        public final static int install_player_dialog = R.layout.install_player_dialog;
        public final static int is_install_player_dialog = R.layout.is_install_player_dialog;
        public final static int item_hot_article_list = R.layout.item_hot_article_list;
        public final static int item_hot_article_list_multitype = R.layout.item_hot_article_list_multitype;
        public final static int item_movie_tidbits = R.layout.item_movie_tidbits;
        public final static int item_scroll_text = R.layout.item_scroll_text;
        public final static int item_short_tadbits_frame = R.layout.item_short_tadbits_frame;
        public final static int item_short_video_frame = R.layout.item_short_video_frame;
        public final static int item_tab_home_tab_mgr = R.layout.item_tab_home_tab_mgr;
        public final static int layout_loading = R.layout.layout_loading;
        public final static int titlebar_film_new = R.layout.titlebar_film_new;
        public final static int titlebar_home = R.layout.titlebar_home;
        public final static int vertical_scroll_item = R.layout.vertical_scroll_item;
        public final static int vertical_scroll_search_item = R.layout.vertical_scroll_search_item;
        public final static int view_loading = R.layout.view_loading;
    }

    /**
     * Shape drawables: the coloured grounds of the tidbit type labels.
     */
    public final static class ShapeRes {
        public final static int shape_tidbits_type_text_bg_blue = R.drawable.shape_tidbits_type_text_bg_blue;
        public final static int shape_tidbits_type_text_bg_red = R.drawable.shape_tidbits_type_text_bg_red;
        public final static int shape_tidbits_type_text_bg_violet = R.drawable.shape_tidbits_type_text_bg_violet;
    }

    /**
     * Dialog styles.
     */
    public final static class StyleRes {
        public final static int myDialog = R.style.myDialog;
    }
}
