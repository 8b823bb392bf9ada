/*
 * Binds a list of short-video entries into RecyclerView rows, filling text, counts and
 * Glide-loaded images, then choosing which action area each row shows from its relevance state and
 * the showActions flag. Clicks go to the ActionListener and, for plays and want-see taps, to a
 * statistics report keyed by the adapter's type. The shared field playingPosition ties rows
 * together: a play click stores the row and rebinds the whole list so only that row hides its info
 * overlay. setPlayerListener has to be called before the first bind, because binding uses the
 * player controller without a null check.
 */
package com.braderio.m9ikandian.module.film.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.discovery.transform.CircleCrop;
import fm.jiecao.jcvideoplayer_lib.component.player.PlayerController;

import java.util.List;

/**
 * Every row uses the same view type and layout, so each holder can be rebound to any VideoListInfo
 * entry.
 */
public class ShortVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<VideoListInfo> videoList;
    private ActionListener listener;

    /**
     * Used on every bind to attach the player to the row's container and on play clicks to pass
     * the play key, title and cover.
     */
    private PlayerController playerController;

    public static final String TAG = "ShortVideoAdapter";
    /**
     * Only read by reportPlayStat, where it picks the content-type string sent with play reports.
     */
    private int type;
    /**
     * 影视作品操作区是否显示
     */
    private boolean showActions = false;

    public static final int ITEM_TYPE_DEFAULT = 0;

    /**
     * Comment counts at or above this value show a fixed limit string instead of the number.
     */
    public static final int COMMENT_LIMIT = 1000;

    /**
     * The list is held by reference, not copied, so later changes to it reach the adapter only
     * after the caller notifies it.
     */
    public ShortVideoAdapter(Context context, List<VideoListInfo> videoList, ActionListener listener, int type, boolean showActions) {
        this.listener = listener;
        this.videoList = videoList;
        this.context = context;
        this.type = type;
        this.showActions = showActions;
    }

    /**
     * Has to run before the first onBindViewHolder call, since attachPlayer and the play click use
     * this field directly.
     */
    public void setPlayerListener(PlayerController playerController) {
        this.playerController = playerController;
    }

    /**
     * Binds one row in a fixed order: texts and counts, images, player attachment, overlay
     * visibility, then the action area chosen by getRelevanceState and showActions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ShortVideoHolder holder = (ShortVideoHolder) viewHolder;
        final VideoListInfo videoInfo = videoList.get(position);
        // A null entry returns before any view is touched, so the recycled holder keeps whatever
        // the previous entry put there.
        if (videoInfo == null) return;

        // 评论数
        int commentNum = videoInfo.getComments();
        // For example, 0 comments gives an empty label, 999 shows "999", and 1000 or more shows
        // the limit string.
        if (commentNum > 0 && commentNum < COMMENT_LIMIT) {
            holder.commentNumText.setText(commentNum + "");
        } else if (videoInfo.getComments() >= COMMENT_LIMIT) {
            holder.commentNumText.setText(context.getString(FilmResources.FilmStringRes.video_player_comment_limit));
        } else {
            holder.commentNumText.setText("");
        }

        // 影视名称
        if (!TextUtils.isEmpty(videoInfo.getVideoName())) {
            // Empty name, area, author, length and title fields leave their text views unchanged
            // rather than clearing them.
            holder.relationTitleText.setText(videoInfo.getVideoName());
        }

        // 影视信息 eg 2016 | 喜剧 | 美国
        if (!TextUtils.isEmpty(videoInfo.getVideoArea())) {
            holder.relationInfoText.setText(videoInfo.getVideoYear() + " | " + videoInfo.getVideoType() + " | " + videoInfo.getVideoArea());
        }

        // 头部标题
        if (!TextUtils.isEmpty(videoInfo.getAuthor())) {
            holder.headTitleText.setText(videoInfo.getAuthor());
        }

        // 视频时长
        if (!TextUtils.isEmpty(videoInfo.getVideoLength())) {
            holder.durationText.setText(videoInfo.getVideoLength());
        }

        // 描述标题
        if (!TextUtils.isEmpty(videoInfo.getTitle())) {
            holder.titleText.setText(videoInfo.getTitle());
        }

        // 视频播放次数
        if (!TextUtils.isEmpty(videoInfo.getVideoPlayCount())) {
            // The count string must parse as an int, or Integer.valueOf throws
            // NumberFormatException. For example, "9500" shows 9500 with the play-count suffix,
            // while "25000" becomes 25000 / 10000 = 2 with the ten-thousand suffix, since integer
            // division drops the remainder.
            int videoPlayCount = Integer.valueOf(videoInfo.getVideoPlayCount());
            if (videoPlayCount < 10000) {
                holder.playCountText.setText(videoInfo.getVideoPlayCount() + context.getString(FilmResources.FilmStringRes.video_player_play_count));
                holder.playCountLayout.setVisibility(View.VISIBLE);
            } else {
                int formatCount = videoPlayCount / 10000;
                holder.playCountText.setText(formatCount + context.getString(FilmResources.FilmStringRes.video_player_play_count_ten_thousand));
                holder.playCountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //隐藏布局
            holder.playCountLayout.setVisibility(View.GONE);
        }

        // 作者头像
        if (!TextUtils.isEmpty(videoInfo.getAuthorHead())) {
            // The avatar is cropped to a circle through CircleCrop and is only requested when a
            // URL is present. Cover and film images are always requested, even when their URL is
            // empty.
            Glide.with(context)
                    .load(videoInfo.getAuthorHead())
                    .bitmapTransform(new CircleCrop(context))
                    .into(holder.sourceIcon);
        }

        // 视频封面
        Glide.with(context)
                .load(videoInfo.getVideoCover())
                .into(holder.thumbImage);


        // 影视作品图片
        Glide.with(context)
                .load(videoInfo.getVideoImg())
                .into(holder.associationIcon);

        // 播放器业务
        playerController.attachPlayer(position, TAG, holder.container);

        // 信息栏
        if (position == playingPosition) {
            // Only the row whose position equals playingPosition hides its info overlay. With the
            // default -1, every row shows it.
            holder.playInfoLayout.setVisibility(View.GONE);
        } else {
            holder.playInfoLayout.setVisibility(View.VISIBLE);
        }

        // 点击播放
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. Storing it and calling
                // notifyDataSetChanged rebinds every row, so the previous playing row gets its
                // overlay back and this row hides it.
                playingPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onVideoPlay(videoInfo.getShortVideoLinks(), videoInfo.getSource(), position);
                }
                reportPlayStat(videoInfo.getTitle());
                // The controller is told which row and TAG own playback before it gets the title
                // and cover to show.
                playerController.setPlayKey(position, TAG);
                playerController.setDataAndCover(videoInfo.getTitle(), videoInfo.getVideoCover());
            }
        });


        //  bottom bar
        holder.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBottomBarClick(position);
                }
            }
        });


        // The mobile preview icon shows only when getExistCell is exactly 1. Any other value hides
        // it.
        if (videoInfo.getExistCell() == 1) {
            holder.mobilePreviewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mobilePreviewIcon.setVisibility(View.GONE);
        }

            //隐藏想看操作
            holder.wantSeeStatusLayout.setVisibility(View.GONE);
            // Defaults set on every bind: the want-see area is hidden and the bottom bar shown.
            // The branches below may override them. With an empty relevance state, the film
            // function and film info layouts keep their previous visibility.
            holder.bottomBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(videoInfo.getRelevanceState())) {
                // A state of "1" takes the related-film branch. Any other non-empty value takes
                // the want-see branch.
                if ("1".equals(videoInfo.getRelevanceState())) {//存在有关联影视作品
                    if (showActions) {
                        // In the film-info area, a comment count of zero hides the number.
                        // Negative counts are shown as numbers here, unlike the top comment label.
                        if (videoInfo.getComments() == 0) {
                            holder.filmInfoCommentNumText.setVisibility(View.GONE);
                        } else {
                            holder.filmInfoCommentNumText.setVisibility(View.VISIBLE);
                            holder.filmInfoCommentNumText.setText(videoInfo.getComments() + "");
                        }
                        // With actions shown, the film info area replaces both the function area
                        // and the bottom bar.
                        holder.filmInfoLayout.setVisibility(View.VISIBLE);
                        holder.filmFunctionLayout.setVisibility(View.GONE);
                        holder.bottomBar.setVisibility(View.GONE);

                        //点击影视作品选集
                        holder.filmInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onLocalLinksClick(videoInfo.getLocalLinks(), videoInfo.getTitle());
                                }
                                // Tapping the film info reports the same play statistic as the
                                // play button, using the same type-based content type.
                                reportPlayStat(videoInfo.getTitle());
                            }
                        });

                        //点击评论
                        holder.filmInfoCommentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onCommentClick(position);
                                }
                            }
                        });
                    } else {
                        // With actions hidden, both film areas are hidden while the bottom bar
                        // stays visible from the default above.
                        holder.filmFunctionLayout.setVisibility(View.GONE);
                        holder.filmInfoLayout.setVisibility(View.GONE);
                    }
                } else {//存在没有关联的影视作品
                    if (showActions) {
                        // The want-see area is shown only in this branch. Its comment number
                        // follows the same non-zero rule as the film-info area.
                        holder.wantSeeStatusLayout.setVisibility(View.VISIBLE);
                        if (videoInfo.getComments() != 0) {
                            holder.wantSeeCommentNumText.setText(videoInfo.getComments() + "");
                            holder.wantSeeCommentNumText.setVisibility(View.VISIBLE);
                        } else {
                            holder.wantSeeCommentNumText.setVisibility(View.GONE);
                        }
                        //根据是否想看
                        if (videoInfo.isWantsee()) {
                            // A row already marked want-see gets a grey, non-clickable status with
                            // the waiting text. Its earlier click listener is not removed here.
                            holder.wantSeeStatusText.setTextColor(0xff808080);
                            holder.wantSeeStatusText.setText(context.getString(FilmResources.FilmStringRes.text_film_wait_shelves));
                            holder.wantSeeStatusText.setClickable(false);
                        } else {
                            holder.wantSeeStatusText.setTextColor(context.getResources().getColor(FilmResources.ColorRes.main));
                            holder.wantSeeStatusText.setText(context.getString(FilmResources.FilmStringRes.text_fk_product_update));
                            holder.wantSeeStatusText.setClickable(true);
                            //点击想看
                            holder.wantSeeStatusText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The listener is called before isWantsee is read, so the
                                    // reported behavior (110 or 108) reflects the flag after the
                                    // listener has run. Nothing is reported when no listener is
                                    // set.
                                    if (listener != null) {
                                        listener.onWantSeeClick(position);
                                        if (videoInfo.isWantsee()) {
                                            reportWantSeeStat(110, videoInfo.getTitle());
                                        } else {
                                            reportWantSeeStat(108, videoInfo.getTitle());
                                        }
                                    }
                                }
                            });
                        }

                        //点击评论
                        holder.wantSeeCommentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onCommentClick(position);
                                }
                            }
                        });

                        // As in the related-film branch, the want-see area replaces the film areas
                        // and the bottom bar.
                        holder.filmFunctionLayout.setVisibility(View.GONE);
                        holder.filmInfoLayout.setVisibility(View.GONE);
                        holder.bottomBar.setVisibility(View.GONE);
                    } else {
                        // With actions hidden, the film areas are hidden and the want-see area
                        // stays hidden from the default above.
                        holder.filmFunctionLayout.setVisibility(View.GONE);
                        holder.filmInfoLayout.setVisibility(View.GONE);
                    }
                }
            }

    }

    /**
     * -1 means no row is playing. A play click sets it and it is never reset here, so it stays on
     * the last played position.
     */
    public int playingPosition = -1;


    /**
     * Maps the adapter type to a content-type string: type 4, 3, 1 or 5 sends a report with
     * behavior 67, and any other type sends nothing.
     */
    private void reportPlayStat(String title) {
        String contentType = null;
        switch (type) {
            case 4:
                contentType = "mgame";
                break;
            case 3:
                contentType = "mrrt";
                break;
            case 1:
                contentType = "mvidoe";
                break;
            case 5:
                contentType = "mfunny";
                break;
            default:
                break;
        }
        if (contentType != null) {
            new CommonApiProxy(StatisticsRemote.getInstance())
                    .reportCount(ClientConfig.deviceId, 67, contentType,
                            AppUtils.getToken(AppContext.mContext), title);
        }
    }

    /**
     * Sends a want-see report with the given behavior code and the fixed content type "modic".
     */
    private void reportWantSeeStat(int behavior, String title) {
        new CommonApiProxy(StatisticsRemote.getInstance())
                .reportCount(ClientConfig.deviceId, behavior, "modic",
                        AppUtils.getToken(AppContext.mContext), title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is inflated with attachToRoot false so the RecyclerView can add it itself.
        return new ShortVideoHolder(LayoutInflater.from(parent.getContext()).inflate(FilmResources.LayoutRes.item_short_video_frame, parent, false));
    }

    /**
     * Looks up every row view once in the constructor, so binding only sets values and listeners.
     * Some looked-up views are never touched by onBindViewHolder.
     */
    public class ShortVideoHolder extends RecyclerView.ViewHolder {
        private RelativeLayout playCountLayout;
        private TextView commentNumText;
        private ImageView sourceIcon;
        private RelativeLayout bottomBar;
        private TextView headTitleText;
        private TextView durationText;
        private TextView titleText;

        private TextView playCountText;
        private ImageView playButton;
        private RelativeLayout playInfoLayout;

        private FrameLayout container;
        private ImageView thumbImage;

        private LinearLayout filmFunctionLayout;
        private RelativeLayout filmInfoLayout;
        private RelativeLayout requestResourceLayout;
        private TextView relationTitleText;
        private TextView relationInfoText;
        private ImageView associationIcon;
        private TextView requestResourceText;
        private ImageView requestResourceIcon;
        private RelativeLayout guessFilmLayout;
        private ImageView mobilePreviewIcon;
        private LinearLayout wantSeeStatusLayout;
        private TextView wantSeeStatusText;
        private TextView wantSeeCommentNumText;
        private TextView filmInfoCommentNumText;
        private RelativeLayout wantSeeCommentLayout;
        private RelativeLayout filmInfoCommentLayout;

        /**
         * Each lookup is cast to the exact widget class, so the layout has to declare those ids
         * with those view types or the cast fails.
         */
        public ShortVideoHolder(View itemView) {
            super(itemView);
            playCountLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_play_count);
            commentNumText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_comment_num);
            sourceIcon = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_video_source_icon);
            bottomBar = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_bottom_bar);
            headTitleText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_head_title);
            durationText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_duraing);
            titleText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_title);

            playCountText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_videoplay_count);
            playButton = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_play_btn);
            playInfoLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_play_info);

            container = (FrameLayout) itemView.findViewById(FilmResources.IdRes.fl_container);
            thumbImage = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_thumb);

            filmFunctionLayout = (LinearLayout) itemView.findViewById(FilmResources.IdRes.ll_film_function);
            wantSeeStatusLayout = (LinearLayout) itemView.findViewById(FilmResources.IdRes.ll_film_want_see_status);
            filmInfoLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_film_info);
            guessFilmLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_guess_film);
            requestResourceLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_request_resource);
            relationTitleText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_movie_relation_title);
            relationInfoText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_movie_relation_info);
            associationIcon = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_film_association_icon);
            mobilePreviewIcon = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_mobile_preview);
            requestResourceText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_request_resource);
            requestResourceIcon = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_request_resource);
            wantSeeStatusText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_want_see_status);
            wantSeeCommentNumText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_comment_number_want_see);
            filmInfoCommentNumText = (TextView) itemView.findViewById(FilmResources.IdRes.tv_comment_number_film_info);
            wantSeeCommentLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_comment_want_see);
            filmInfoCommentLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_comment_film_info);
        }
    }

    /**
     * Callbacks receive the bind-time position. The adapter does nothing else with them beyond the
     * statistics reports.
     */
    public interface ActionListener {
        /**
         * 当关联影视作品实体逻辑被点击时回调
         * @param localLinks 链接地址
         */
        void onLocalLinksClick(String localLinks, String title);

        /**
         * 当想看逻辑被点击时回调
         * @param position 想看的位置
         */
        void onWantSeeClick(int position);

        /**
         * 当评论逻辑被点击时回调
         * @param position 点击视频的位置
         */
        void onCommentClick(int position);

        /**
         * 播放
         * @param shortVideoLinks
         */
        void onVideoPlay(String shortVideoLinks, String videotype, int playingPosition);


        void onBottomBarClick(int position);
    }

    @Override
    public int getItemCount() {
        // Counts null entries too; onBindViewHolder skips them without changing the row.
        return videoList.size();
    }


    /**
     * Replaces the list reference only. The caller has to call a notify method so rows rebind, and
     * playingPosition is kept as is.
     */
    public void setVideoList(List<VideoListInfo> videoList) {
        this.videoList = videoList;
    }
}
