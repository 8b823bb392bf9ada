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
        public final static int main = R.color.main;
        public final static int text_color = R.color.text_color;
        public final static int text_color_light = R.color.text_color_light;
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
        public final static int icon_gif_finding = R.drawable.icon_gif_finding;
        public final static int icon_gif_sea_finding = R.drawable.icon_gif_sea_finding;
        public final static int icon_gif_sea_speech = R.drawable.icon_gif_sea_speech;
        public final static int icon_gif_speech = R.drawable.icon_gif_speech;
        public final static int icon_up_abled = R.drawable.icon_up_abled;
        public final static int icon_up_disabled = R.drawable.icon_up_disabled;
    }

    /**
     * Texts of the film screens and dialogs.
     */
    public final static class FilmStringRes {
        public final static int conning_dev = R.string.conning_dev;
        public final static int no_conn_dev = R.string.no_conn_dev;
        public final static int please_open_audio_permission = R.string.please_open_audio_permission;
        public final static int unable_to_share = R.string.unable_to_share;
    }

    /**
     * View ids the film screens look up or compare in click handlers.
     */
    public final static class IdRes {
        public final static int btn_help = R.id.btn_help;
        public final static int item_text = R.id.item_text;
        public final static int iv_back_action = R.id.iv_back_action;
        public final static int iv_back_icon = R.id.iv_back_icon;
        public final static int iv_close_frame = R.id.iv_close_frame;
        public final static int iv_close_search = R.id.iv_close_search;
        public final static int iv_local_play_last = R.id.iv_local_play_last;
        public final static int iv_local_play_next = R.id.iv_local_play_next;
        public final static int iv_local_play_refresh = R.id.iv_local_play_refresh;
        public final static int iv_local_play_up = R.id.iv_local_play_up;
        public final static int iv_net_icon = R.id.iv_net_icon;
        public final static int iv_notice = R.id.iv_notice;
        public final static int iv_notice_icon = R.id.iv_notice_icon;
        public final static int iv_switch_main_ctrl_fr = R.id.iv_switch_main_ctrl_fr;
        public final static int iv_xf_anim = R.id.iv_xf_anim;
        public final static int iv_xf_icon = R.id.iv_xf_icon;
        public final static int ll_content_intro = R.id.ll_content_intro;
        public final static int ll_local_play_up = R.id.ll_local_play_up;
        public final static int mscroll_five = R.id.mscroll_five;
        public final static int mscroll_four = R.id.mscroll_four;
        public final static int mscroll_one = R.id.mscroll_one;
        public final static int mscroll_three = R.id.mscroll_three;
        public final static int mscroll_two = R.id.mscroll_two;
        public final static int rl_conrol_type_one = R.id.rl_conrol_type_one;
        public final static int rl_conrol_type_two = R.id.rl_conrol_type_two;
        public final static int rl_layer_four = R.id.rl_layer_four;
        public final static int rl_layer_one = R.id.rl_layer_one;
        public final static int rl_layer_three = R.id.rl_layer_three;
        public final static int rl_layer_two = R.id.rl_layer_two;
        public final static int rl_parent = R.id.rl_parent;
        public final static int sv_intro = R.id.sv_intro;
        public final static int tv_command = R.id.tv_command;
        public final static int tv_ctl_intro = R.id.tv_ctl_intro;
        public final static int tv_item_text = R.id.tv_item_text;
        public final static int tv_local_play_up = R.id.tv_local_play_up;
        public final static int tv_top_title = R.id.tv_top_title;
        public final static int tv_top_title_find = R.id.tv_top_title_find;
        public final static int tv_top_title_frame = R.id.tv_top_title_frame;
        public final static int view_status_bar_place = R.id.view_status_bar_place;
        public final static int wc_content_activity_base_web = R.id.wc_content_activity_base_web;
        public final static int web_com_web = R.id.web_com_web;
        public final static int web_fragment = R.id.web_fragment;
    }

    /**
     * Layouts the film screens, dialogs and list items inflate.
     */
    public final static class LayoutRes {
        public final static int activity_base_web = R.layout.activity_base_web;
        public final static int activity_com_web = R.layout.activity_com_web;
        public final static int dialog_login = R.layout.dialog_login;
        public final static int item_scroll_text = R.layout.item_scroll_text;
        public final static int vertical_scroll_item = R.layout.vertical_scroll_item;
        public final static int vertical_scroll_search_item = R.layout.vertical_scroll_search_item;
    }

    /**
     * Shape drawables: the coloured grounds of the tidbit type labels.
     */
    public final static class ShapeRes {
    }

    /**
     * Dialog styles.
     */
    public final static class StyleRes {
        public final static int myDialog = R.style.myDialog;
    }
}
