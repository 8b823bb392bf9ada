package com.braderio.m9ikandian.module.tv;

/**
 * Mirrors the generated R ids the TV screens use as plain static finals, grouped by resource type;
 * each value is read from R when this class initialises.
 */
public final class TvR {

    public final static class LayoutRes {
        public final static int fragment_tv_app_category = R.layout.fragment_tv_app_category;
        public final static int item_tv_app_category = R.layout.item_tv_app_category;
        public final static int item_update_tv_app = R.layout.item_update_tv_app;
    }

    public final static class IdRes {
        public final static int rv_tv_app_category_ac = R.id.rv_tv_app_category_ac;
        public final static int tv_name_tv_app_category_bg = R.id.tv_name_tv_app_category_bg;
        public final static int iv_logo_item_app_update = R.id.iv_logo_item_app_update;
        public final static int tv_name_item_app_update = R.id.tv_name_item_app_update;
        public final static int tv_update_status_item_app_update = R.id.tv_update_status_item_app_update;
        public final static int pb_update_item_app_update = R.id.pb_update_item_app_update;
        public final static int view_success_item_app_update = R.id.view_success_item_app_update;
    }

    public final static class StringRes {
        public final static int update = R.string.update;
        public final static int module_tv_updating = R.string.module_tv_updating;
    }

    public final static class DrawableRes {
        public final static int shape_item_tv_app_tv_update_bg = R.drawable.shape_item_tv_app_tv_update_bg;
    }

    /**
     * Colours.
     */
    public final static class MiscRes {
        public final static int translate = R.color.translate;
        public final static int white = R.color.white;
        public final static int item_app_category_bg_normal = R.color.item_app_category_bg_normal;
    }
}
