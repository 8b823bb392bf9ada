package com.braderio.m9ikandian.base;

/**
 * Mirrors the generated R ids the base package's dialogs and bridges name, as plain static finals
 * grouped by resource type; each value is read from R when this class initialises.
 */
public final class ResourceIds {

    public final static class Style {
        public final static int Dialog = R.style.Dialog;
    }

    public final static class Layout {
        public final static int updatedialog = R.layout.updatedialog;
        public final static int forceupdatedialog = R.layout.forceupdatedialog;
        public final static int update_connection_timeout = R.layout.update_connection_timeout;
        public final static int upnp_continue_search = R.layout.upnp_continue_search;
        public final static int dialog_download_progress = R.layout.dialog_download_progress;
    }

    public final static class Id {
        public final static int title = R.id.title;
        public final static int second_title = R.id.second_title;
        public final static int message1 = R.id.message1;
        public final static int message2 = R.id.message2;
        public final static int content = R.id.content;
        public final static int positiveButton = R.id.positiveButton;
        public final static int negativeButton = R.id.negativeButton;
        public final static int checkbox_nevernotify = R.id.checkbox_nevernotify;
        public final static int update_progress = R.id.update_progress;
        public final static int update_progressText = R.id.update_progressText;
        public final static int forceUpdate_Layout = R.id.forceUpdate_Layout;
        public final static int tv_progress_download_dialog = R.id.tv_progress_download_dialog;
        public final static int tv_ok_download_dialog = R.id.tv_ok_download_dialog;
        public final static int rl_close = R.id.rl_close;
        public final static int rl_phone_login = R.id.rl_phone_login;
        public final static int iv_qq = R.id.iv_qq;
        public final static int iv_sina = R.id.iv_sina;
        public final static int iv_wx = R.id.iv_wx;
    }

    public final static class string {
        public final static int please_choose_browser = R.string.please_choose_browser;
        public final static int help_and_feed_back = R.string.help_and_feed_back;
    }
}
