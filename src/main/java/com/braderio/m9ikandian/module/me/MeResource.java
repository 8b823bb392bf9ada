package com.braderio.m9ikandian.module.me;

/**
 * Plain static aliases of the R ids the "my" module uses, grouped by resource type; each value is
 * read from R when this class initialises.
 */
public final class MeResource {

    public final static class LayoutRes {
        public final static int activity_baidu = R.layout.activity_baidu;
        public final static int activity_com_web = R.layout.activity_com_web;
        public final static int activity_crop_image = R.layout.activity_crop_image;
        public final static int activity_web_push = R.layout.activity_web_push;
        public final static int bottom_select_photo = R.layout.bottom_select_photo;
        public final static int dialog_push_img = R.layout.dialog_push_img;
        public final static int fragment_my_web = R.layout.fragment_my_web;
    }

    public final static class IdRes {
        public final static int civ_crop_image_ac = R.id.civ_crop_image_ac;
        public final static int img_msg_back = R.id.img_msg_back;
        public final static int iv_local_play_last = R.id.iv_local_play_last;
        public final static int iv_local_play_next = R.id.iv_local_play_next;
        public final static int iv_local_play_refresh = R.id.iv_local_play_refresh;
        public final static int iv_local_play_up = R.id.iv_local_play_up;
        public final static int ll_local_play_up = R.id.ll_local_play_up;
        public final static int rl_parent = R.id.rl_parent;
        public final static int tv_cancel_crop_image_ac = R.id.tv_cancel_crop_image_ac;
        public final static int tv_cancel_select_photo = R.id.tv_cancel_select_photo;
        public final static int tv_done_crop_image_ac = R.id.tv_done_crop_image_ac;
        public final static int tv_local_play_up = R.id.tv_local_play_up;
        public final static int tv_msg_left = R.id.tv_msg_left;
        public final static int tv_msg_right = R.id.tv_msg_right;
        public final static int tv_msg_right_cancel = R.id.tv_msg_right_cancel;
        public final static int tv_take_album_select_photo = R.id.tv_take_album_select_photo;
        public final static int tv_take_camera_select_photo = R.id.tv_take_camera_select_photo;
        public final static int view_status_bar_place = R.id.view_status_bar_place;
        public final static int web = R.id.web;
        public final static int web_com_web = R.id.web_com_web;
        public final static int web_local_ac = R.id.web_local_ac;
    }

    public final static class StringRes {
        public final static int dont_tap_twice = R.string.dont_tap_twice;
        public final static int share_app_content = R.string.share_app_content;
        public final static int share_app_title = R.string.share_app_title;
        public final static int unable_to_share = R.string.unable_to_share;
    }

    public final static class DrawableRes {
        public final static int icon_up_abled = R.drawable.icon_up_abled;
        public final static int icon_up_disabled = R.drawable.icon_up_disabled;
    }

    public final static class ColorRes {
        public final static int colorPrimaryDark = R.color.colorPrimaryDark;
        public final static int color_dialog_ignore = R.color.color_dialog_ignore;
    }
}
