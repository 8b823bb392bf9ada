/*
 * Binds short video clips into a RecyclerView. Each row has a single layout and shows cover,
 * duration, title, related film details and comment count. Each bind hands the row's container to
 * a PlayerController under this adapter's TAG. Tapping play stores the row in selectedPosition,
 * refreshes every row so that only the selected one hides its play-info overlay, and then tells
 * the controller which position and data to play. Title, comment and film-info clicks are
 * forwarded to the optional listener. The controller must be set through setPlayerListener before
 * any row is bound.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.module.film.FilmResources;

import java.util.List;

public class ShortTadbitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    /**
     * Index of the row whose play button was last tapped, with -1 meaning none. It is public, so
     * outside code can reset it. After changing it, call notifyDataSetChanged so the overlays
     * update.
     */
    public int selectedPosition = -1;


    /**
     * This controller is called with no null check on every bind and play tap, so it must be set
     * before the first bind.
     */
    private fm.jiecao.jcvideoplayer_lib.component.player.PlayerController playerListener;

    private List<VideoTadbitsInfo> videos;

    private OnTadbitsClickListener listener;

    public static final String TAG = "ShortTadbitsAdapter";

    public static final int ITEM_OFFSET = 0;

    public static final int ITEM_LIMIT = 1000;


    public interface OnTadbitsClickListener {

        void onVideoClick(VideoTadbitsInfo info, int position);

        void onItemClick(int positon);

        void onFilmInfoClick(String link, String videoTitle);

    }

    public ShortTadbitsAdapter(Context context
            , List<VideoTadbitsInfo> videos
            , OnTadbitsClickListener listener) {
        this.listener = listener;
        this.videos = videos;
        this.context = context;
    }

    /**
     * Call this before the adapter is attached and bound, because onBindViewHolder calls
     * attachPlayer on this controller unconditionally.
     */
    public void setPlayerListener(fm.jiecao.jcvideoplayer_lib.component.player.PlayerController listener) {
        this.playerListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // The cast holds because onCreateViewHolder only ever creates ShortTadbitsViewHolder.
        ShortTadbitsViewHolder viewHolder = (ShortTadbitsViewHolder) holder;
        final VideoTadbitsInfo videoInfo = videos.get(position);

        if (videoInfo != null) {

            if (!TextUtils.isEmpty(videoInfo.getVideoLength())) {
                viewHolder.durationView.setText(videoInfo.getVideoLength());
            } else {
                viewHolder.durationView.setText("");
            }

            if (!TextUtils.isEmpty(videoInfo.getVideoName())) {
                viewHolder.relationTitleView.setText(videoInfo.getVideoName());
            } else {
                viewHolder.relationTitleView.setText("");
            }

            // Only the area is checked. Year, type and area are then joined with " | ", so year
            // 2016, type Drama and area US gives "2016 | Drama | US".
            if (!TextUtils.isEmpty(videoInfo.getVideoArea())) {

                String relationInfo = videoInfo.getVideoYear() + " | " + videoInfo.getVideoType() + " | " + videoInfo.getVideoArea();

                viewHolder.relationInfoView.setText(relationInfo);
            } else {
                viewHolder.relationInfoView.setText("");
            }

            int comments = videoInfo.getComments();

            // A count of 0 hides the badge. Any other value, including a negative one, is shown
            // and made visible again, which undoes a hide left from a recycled row.
            if (comments == 0) {
                viewHolder.commentCountView.setVisibility(View.GONE);
            } else {
                viewHolder.commentCountView.setText(String.valueOf(comments));
                viewHolder.commentCountView.setVisibility(View.VISIBLE);
            }

            Glide.with(context)
                    .load(videoInfo.getVideoCover())
                    .into(viewHolder.coverImage);


            Glide.with(context)
                    .load(videoInfo.getVideoImg())
                    .into(viewHolder.associationIcon);

            // Runs on every bind, so the controller always gets the container currently shown for
            // this position, even after the holder is recycled.
            playerListener.attachPlayer(position,TAG,viewHolder.container);

            // Only the selected row hides its play-info layout. Every other row shows it again,
            // including a recycled holder that was hidden before.
            if(position == selectedPosition){
                viewHolder.playInfoLayout.setVisibility(View.GONE);
            }else{
                viewHolder.playInfoLayout.setVisibility(View.VISIBLE);
            }

            viewHolder.titleView.setText(videoInfo.getTitle());


            // The order of steps is: select this row, rebind every row so the old selection gets
            // its overlay back, notify the listener, then give the controller the play key and the
            // title and cover to play.
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    selectedPosition = position;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onVideoClick(videoInfo, position);
                    }


                    playerListener.setPlayKey(position, TAG);
                    playerListener.setDataAndCover(videoInfo.getTitle(), videoInfo.getVideoCover());


                }
            });



            // The title and the comment area both report the same onItemClick(position), using the
            // position captured at bind time.
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });


            // Only the value 1 shows the mobile-preview icon. Any other value hides it.
            if (videoInfo.getExistCell() == 1) {
                viewHolder.mobilePreviewIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mobilePreviewIcon.setVisibility(View.GONE);
            }

            // Passes the clip's local links and title to the listener. A null listener makes the
            // tap do nothing.
            viewHolder.filmInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onFilmInfoClick(videoInfo.getLocalLinks(), videoInfo.getTitle());
                    }
                }
            });

            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, because getItemViewType is not overridden and every row uses this
        // one layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(FilmResources.LayoutRes.item_short_tadbits_frame, parent, false);
        return new ShortTadbitsViewHolder(itemView);
    }

    @Override
    public int getItemCount() {

        // videos must not be null, because size() is called on it directly.
        return videos.size();
    }

    /**
     * Only swaps the reference. The caller must notify the adapter, and should reset
     * selectedPosition if indexes change.
     */
    public void setVideos(List<VideoTadbitsInfo> videos) {
        this.videos = videos;
    }

    public class ShortTadbitsViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;

        private TextView durationView;

        private ImageView playButton;

        private TextView titleView;

        private RelativeLayout filmInfoLayout;

        private ImageView associationIcon;

        private TextView relationTitleView;

        private TextView relationInfoView;

        private TextView commentCountView;

        private ImageView mobilePreviewIcon;

        private RelativeLayout bottomBar;

        private RelativeLayout commentLayout;

        private FrameLayout container;

        private RelativeLayout playInfoLayout;


        public ShortTadbitsViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_thumb);
            container = (FrameLayout) itemView.findViewById(FilmResources.IdRes.fl_container);
            playInfoLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_play_info);
            durationView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_duraing);
            titleView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_video_title);
            playButton = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_play_btn);
            filmInfoLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_film_info);
            relationTitleView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_movie_relation_title);
            relationInfoView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_movie_relation_info);
            commentCountView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_comment_number_film_info);
            associationIcon = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_film_association_icon);
            mobilePreviewIcon = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_mobile_preview);
            bottomBar = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_bottom_bar);
            commentLayout = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_comment_film_info);

            // The bottom bar is hidden once when the holder is built, and nothing in this adapter
            // shows it again.
            bottomBar.setVisibility(View.GONE);

        }
    }

}
