/*
 * Copies resource ids from the generated R class into nested holder classes, one per resource
 * kind: dimensions, layouts, colors, images read from R.mipmap, view ids, strings, drawables read
 * from R.drawable and styles. Each field is a static final int taken from the matching R field, so
 * code that reads ids from here gets the same integers as code that uses R directly. There are no
 * methods, no shared mutable state and no call order. Any field that is not a compile-time
 * constant is filled when its holder class is first initialized.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * Whether a field here is a compile-time constant depends on the R field it reads. When that R
 * field is not final, the copy here is not constant either and cannot be a switch case label.
 * Comparing it with == or in an if chain still works.
 */
public final class ResourceIds {

    /**
     * Dimension ids. Resolve them with Resources.getDimension or getDimensionPixelSize, which
     * convert the stored dimension to pixels for the current screen density.
     */
    public final static class DimenIds{

        /**
         * Like every field in this file, this holds the id and not the measurement, so it must be
         * resolved through a Context's Resources before it is used as a margin.
         */
        public final static int jc_progress_dialog_margin_top = R.dimen.jc_progress_dialog_margin_top;

        public final static int jc_volume_dialog_margin_left = R.dimen.jc_volume_dialog_margin_left;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView. Each field name matches its
     * R.layout entry exactly. If a layout file is renamed, the R reference on the right must
     * change, while the field name on the left can stay.
     */
    public final static class LayoutIds {
        public final static int item_comment_inner_conetent = R.layout.item_comment_inner_conetent;
        public final static int item_short_tadbits_frame = R.layout.item_short_tadbits_frame;
        public final static int item_short_video_frame = R.layout.item_short_video_frame;
        public final static int item_videodetail_comment = R.layout.item_videodetail_comment;
        public final static int jc_layout_base = R.layout.jc_layout_base;
        public final static int jc_layout_standard = R.layout.jc_layout_standard;
        public final static int jc_progress_dialog = R.layout.jc_progress_dialog;
        public final static int jc_real_player = R.layout.jc_real_player;
        public final static int jc_volume_dialog = R.layout.jc_volume_dialog;

    }

    /**
     * Color ids, not ARGB values. Passing one straight to setTextColor or setBackgroundColor would
     * treat the id number as a color, so resolve it first with Resources.getColor.
     */
    public final static class ColorIds {
        public final static int black = R.color.black;
        public final static int black_text_main = R.color.black_text_main;
        public final static int deliver = R.color.deliver;
        public final static int deliver_short_video = R.color.deliver_short_video;
        public final static int deliver_store = R.color.deliver_store;
        public final static int gray = R.color.gray;
        public final static int main = R.color.main;
        public final static int white = R.color.white;
    }

    /**
     * Despite the holder name, every id here is read from R.mipmap, not R.drawable. Mipmap ids
     * still resolve as drawables through Resources.getDrawable or setImageResource, so callers
     * handle them like any drawable id. If one of these images moves into a drawable folder, its
     * R.mipmap field disappears and this line stops compiling.
     */
    public final static class DrawableIds {
        public final static int ic_9i_logo = R.mipmap.ic_9i_logo;
        public final static int ic_short_video_guess_name = R.mipmap.ic_short_video_guess_name;
        public final static int ic_short_video_mobile_preview = R.mipmap.ic_short_video_mobile_preview;
        public final static int ic_short_video_seek_resource = R.mipmap.ic_short_video_seek_resource;
        public final static int ic_short_video_tv_preview = R.mipmap.ic_short_video_tv_preview;
        public final static int ic_short_video_up_video = R.mipmap.ic_short_video_up_video;
        public final static int ic_video_back = R.mipmap.ic_video_back;
        public final static int ic_video_back_full = R.mipmap.ic_video_back_full;
        public final static int ic_video_btn_comment = R.mipmap.ic_video_btn_comment;
        public final static int ic_video_btn_fullscreen = R.mipmap.ic_video_btn_fullscreen;
        public final static int ic_video_btn_pause = R.mipmap.ic_video_btn_pause;
        public final static int ic_video_btn_reset_play = R.mipmap.ic_video_btn_reset_play;
        public final static int ic_video_btn_share = R.mipmap.ic_video_btn_share;
        public final static int ic_video_btn_start = R.mipmap.ic_video_btn_start;
        public final static int ic_video_loading = R.mipmap.ic_video_loading;
        public final static int ic_video_play_read = R.mipmap.ic_video_play_read;
        public final static int ic_video_play_read_black = R.mipmap.ic_video_play_read_black;
        public final static int ic_video_seekbar_point = R.mipmap.ic_video_seekbar_point;
        public final static int jc_back = R.mipmap.jc_back;
        public final static int jc_backward_icon = R.mipmap.jc_backward_icon;
        public final static int jc_enlarge = R.mipmap.jc_enlarge;
        public final static int jc_error_normal = R.mipmap.jc_error_normal;
        public final static int jc_error_pressed = R.mipmap.jc_error_pressed;
        public final static int jc_forward_icon = R.mipmap.jc_forward_icon;
        public final static int jc_loading_bg = R.mipmap.jc_loading_bg;
        public final static int jc_pause_normal = R.mipmap.jc_pause_normal;
        public final static int jc_pause_pressed = R.mipmap.jc_pause_pressed;
        public final static int jc_play_normal = R.mipmap.jc_play_normal;
        public final static int jc_play_pressed = R.mipmap.jc_play_pressed;
        public final static int jc_shrink = R.mipmap.jc_shrink;
        public final static int jc_volume_icon = R.mipmap.jc_volume_icon;
    }
    /**
     * View ids for findViewById on views inflated from the layouts above. A lookup returns null
     * when the inflated hierarchy has no view with that id, so listing an id here does not mean
     * every layout contains it.
     */
    public final static class ViewIds {
        public final static int cover = R.id.cover;
        public final static int btn_net_action = R.id.btn_net_action;
        public final static int back = R.id.back;
        public final static int current = R.id.current;
        public final static int duration_image_tip = R.id.duration_image_tip;
        public final static int duration_progressbar = R.id.duration_progressbar;
        public final static int fl_container = R.id.fl_container;
        public final static int fullscreen = R.id.fullscreen;
        public final static int iv_guess_film_name = R.id.iv_guess_film_name;
        public final static int iv_film_association_icon = R.id.iv_film_association_icon;
        public final static int iv_icon_comment = R.id.iv_icon_comment;
        public final static int iv_mobile_preview = R.id.iv_mobile_preview;
        public final static int iv_play_btn = R.id.iv_play_btn;
        public final static int iv_replay = R.id.iv_replay;
        public final static int iv_request_resource = R.id.iv_request_resource;
        public final static int iv_thumb = R.id.iv_thumb;
        public final static int iv_video_source_icon = R.id.iv_video_source_icon;
        public final static int iv_video_commit = R.id.iv_video_commit;
        public final static int iv_comment_fabulous = R.id.iv_comment_fabulous;
        public final static int img_video_ic = R.id.img_video_ic;
        public final static int img_video_share = R.id.img_video_share;
        public final static int img_videoplay_count = R.id.img_videoplay_count;
        public final static int tv_videoplay_count = R.id.tv_videoplay_count;
        public final static int tv_author = R.id.tv_author;
        public final static int tv_comment_fabulous = R.id.tv_comment_fabulous;
        public final static int tv_video_commit = R.id.tv_video_commit;
        public final static int tv_show_more = R.id.tv_show_more;
        public final static int tv_comment_num = R.id.tv_comment_num;
        public final static int tv_video_title = R.id.tv_video_title;
        public final static int tv_content = R.id.tv_content;
        public final static int tv_title = R.id.tv_title;
        public final static int tv_request_resource = R.id.tv_request_resource;
        public final static int tv_duration = R.id.tv_duration;
        public final static int tv_current = R.id.tv_current;
        public final static int tv_net_tip = R.id.tv_net_tip;
        public final static int tv_net_tip2 = R.id.tv_net_tip2;
        public final static int tv_duraing = R.id.tv_duraing;
        public final static int videoplayer = R.id.videoplayer;
        public final static int rl_comment_film_info = R.id.rl_comment_film_info;
        public final static int rl_comment_want_see = R.id.rl_comment_want_see;
        public final static int rl_bottom_bar = R.id.rl_bottom_bar;
        public final static int rl_film_info = R.id.rl_film_info;
        public final static int rl_guess_film = R.id.rl_guess_film;
        public final static int rl_request_resource = R.id.rl_request_resource;
        public final static int rl_collesp_content = R.id.rl_collesp_content;
        public final static int rl_comment_body = R.id.rl_comment_body;
        public final static int rl_net_wrap = R.id.rl_net_wrap;
        public final static int rl_replay_layout = R.id.rl_replay_layout;
        public final static int rl_play_info = R.id.rl_play_info;
        public final static int rl_play_count = R.id.rl_play_count;
        public final static int rl_play_content = R.id.rl_play_content;
        public final static int rl_back_wrap = R.id.rl_back_wrap;
        public final static int rl_comment_head = R.id.rl_comment_head;
        public final static int ll_film_association = R.id.ll_film_association;
        public final static int ll_film_function = R.id.ll_film_function;
        public final static int ll_film_want_see_status = R.id.ll_film_want_see_status;
        public final static int layout_top = R.id.layout_top;
        public final static int layout_bottom = R.id.layout_bottom;
        public final static int loading = R.id.loading;
        public final static int thumb = R.id.thumb;
        public final static int volume_progressbar = R.id.volume_progressbar;
        public final static int progress = R.id.progress;
        public final static int start = R.id.start;
        public final static int surface_container = R.id.surface_container;
        public final static int total = R.id.total;
        public final static int tv_comment_number_film_info = R.id.tv_comment_number_film_info;
        public final static int short_video_deliver = R.id.short_video_deliver;
        public final static int view_middle_line = R.id.view_middle_line;
        public final static int title = R.id.title;
        public final static int tv_want_see_status = R.id.tv_want_see_status;
        public final static int tv_movie_relation_info = R.id.tv_movie_relation_info;
        public final static int tv_movie_relation_title = R.id.tv_movie_relation_title;
        public final static int tv_comment_number_want_see = R.id.tv_comment_number_want_see;
        public final static int tv_head_title = R.id.tv_head_title;
        
    }
    /**
     * String ids for getString or setText(int). A string with format placeholders must be resolved
     * with getString(id, args), and which of these carry placeholders is set in the string
     * resources, not here.
     */
    public final static class StringIds {
        public final static int app_name = R.string.app_name;
        public final static int text_guess_film_name = R.string.text_guess_film_name;
        public final static int text_film_wait_shelves = R.string.text_film_wait_shelves;
        public final static int text_request_resource = R.string.text_request_resource;
        public final static int text_resource_wait_up = R.string.text_resource_wait_up;
        public final static int text_fk_product_update = R.string.text_fk_product_update;
        public final static int text_watch_full = R.string.text_watch_full;
        public final static int short_video_look_tv = R.string.short_video_look_tv;
        public final static int short_video_want_to_see = R.string.short_video_want_to_see;
        public final static int short_video_want_to_see_film = R.string.short_video_want_to_see_film;
        public final static int video_player_comments = R.string.video_player_comments;
        public final static int video_player_comment_limit = R.string.video_player_comment_limit;
        public final static int video_player_net_continue = R.string.video_player_net_continue;
        public final static int video_player_net_is_continue_top = R.string.video_player_net_is_continue_top;
        public final static int video_player_net_is_continue = R.string.video_player_net_is_continue;
        public final static int video_player_tv_play_tip = R.string.video_player_tv_play_tip;
        public final static int video_player_play_count = R.string.video_player_play_count;
        public final static int video_player_play_count_ten_thousand = R.string.video_player_play_count_ten_thousand;
        public final static int video_player_splash_tv_btn_tip = R.string.video_player_splash_tv_btn_tip;
        public final static int video_player_duration_init_value = R.string.video_player_duration_init_value;
        public final static int video_player_reader_init_value = R.string.video_player_reader_init_value;

    }
    /**
     * Ids read from R.drawable, kept apart from the R.mipmap ids in DrawableIds. They work with
     * setBackgroundResource or setImageResource the same way the mipmap ids do.
     */
    public final static class BackgroundDrawableIds{
        public static final int jc_click_error_selector = R.drawable.jc_click_error_selector;
        public static final int jc_click_pause_selector = R.drawable.jc_click_pause_selector;
        public static final int jc_click_play_selector = R.drawable.jc_click_play_selector;
        public static final int jc_dialog_progress = R.drawable.jc_dialog_progress;
        public static final int jc_dialog_progress_bg = R.drawable.jc_dialog_progress_bg;
        public static final int jc_loading = R.drawable.jc_loading;
        public static final int jc_progress = R.drawable.jc_progress;
        public static final int jc_seek_progress = R.drawable.jc_seek_progress;
        public static final int jc_seek_thumb = R.drawable.jc_seek_thumb;
        public static final int jc_seek_thumb_normal = R.drawable.jc_seek_thumb_normal;
        public static final int jc_seek_thumb_pressed = R.drawable.jc_seek_thumb_pressed;
        public static final int jc_title_bg = R.drawable.jc_title_bg;
        public static final int jc_volume_progress_bg = R.drawable.jc_volume_progress_bg;
        public static final int shape_card_video_list = R.drawable.shape_card_video_list;
        public static final int shape_play_title_meng_bg = R.drawable.shape_play_title_meng_bg;
        public static final int shape_video_back_bg = R.drawable.shape_video_back_bg;
        public static final int shape_video_btn_bg = R.drawable.shape_video_btn_bg;
        public static final int shape_video_detail_btn_bg = R.drawable.shape_video_detail_btn_bg;
        public static final int shape_video_detail_commit_bg = R.drawable.shape_video_detail_commit_bg;
        public static final int shape_video_duraing_bg = R.drawable.shape_video_duraing_bg;
        public static final int shape_video_function_dialog = R.drawable.shape_video_function_dialog;
        public static final int shape_video_jump2tv_btn_bg = R.drawable.shape_video_jump2tv_btn_bg;
        public static final int shape_video_net_btn_bg = R.drawable.shape_video_net_btn_bg;
    }
    /**
     * Style ids. Unlike the other groups, these are not resolved to a value but passed where the
     * platform expects a style or theme resource, such as a Dialog theme argument.
     */
    public final static class StyleIds {
        public final static int jc_popup_toast_anim = R.style.jc_popup_toast_anim;
        public final static int jc_style_dialog_progress = R.style.jc_style_dialog_progress;
        public final static int jc_vertical_progressBar = R.style.jc_vertical_progressBar;
    }
}
