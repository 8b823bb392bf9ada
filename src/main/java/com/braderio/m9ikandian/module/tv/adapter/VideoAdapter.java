/*
 * Lists video files in a RecyclerView using only the first bean of the supplied list: its path
 * list gives the row count and each row's name, duration and path. Thumbnails come from
 * BitmapLoader, which may return a bitmap at once or later through a callback. The thumbnail
 * view's tag holds the row's path, so a late result for a recycled row is dropped. Durations are
 * formatted as hours, minutes and seconds through one reused Formatter.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.manager.BitmapLoader;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * 视频文件列表的适配器
 */
public class VideoAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private VideoItemListener listener;
    private StringBuilder formatBuilder;
    private final Formatter formatter;
    /**
     * Only element 0 is read, so the list must hold at least one bean whenever RecyclerView asks
     * for the item count.
     */
    private ArrayList<UpnpRecyclerBean> videos = new ArrayList<>();
    /**
     * Shared by all holders; each holder constructor overwrites it with its thumbnail's layout
     * params, which set the requested thumbnail size.
     */
    private ViewGroup.LayoutParams imageLayoutParams;

    public VideoAdapter(Context context, ArrayList<UpnpRecyclerBean> videos) {
        // Kept by reference, not copied.
        this.videos = videos;
        mContext = context;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void setVideos(ArrayList<UpnpRecyclerBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(TvR.LayoutRes.item_recycler_video, viewGroup, false);
        VideoViewHolder videoViewHolder = new VideoViewHolder(view);
        view.setTag(videoViewHolder);
        return videoViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        //绑定数据
        final VideoViewHolder holder = (VideoViewHolder) v;
        UpnpRecyclerBean upnpRecyclerBean = videos.get(0);
        IconifiedText text = upnpRecyclerBean.getPathList().get(position);
        holder.nameView.setText(text.getText() + "");
        holder.durationView.setText(formatDuration(text.getDuration()) + "");
        if (upnpRecyclerBean.getPathList().size() == 0) {
            return;
        }
        final String path = upnpRecyclerBean.getPathList().get(position).getPath();
        // The tag is this exact path String; the callback compares by reference, so a row that has
        // since been rebound to another path ignores the result.
        holder.thumbnail.setTag(path);
        Bitmap bitmap = BitmapLoader.getInstance().loadVideoThumbnail(upnpRecyclerBean.getPathList().get(position).getPath(), imageLayoutParams.width, imageLayoutParams.height, new BitmapLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String imagePath) {
                if (holder.thumbnail.getTag() != path) {
                    return;
                }
                if (bitmap != null) {
                    holder.thumbnail.setImageBitmap(bitmap);
                } else {
                    holder.thumbnail.setImageResource(TvR.IconRes.icon_upnp_video);
                }
            }
        });
        // The default video icon shows until a bitmap is available, and a later callback can
        // replace it.
        if (bitmap == null) {
            holder.thumbnail.setImageResource(TvR.IconRes.icon_upnp_video);
        } else {
            holder.thumbnail.setImageBitmap(bitmap);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the number of paths in the first bean only.
        return videos.get(0).getPathList().size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public TextView nameView;
        public TextView durationView;
        private final RelativeLayout itemLayout;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(TvR.IdRes.iv_item_video_recycler);
            nameView = (TextView) view.findViewById(TvR.IdRes.tv_item_video_recycler_videoname);
            durationView = (TextView) view.findViewById(TvR.IdRes.tv_item_video_recycler_videoduration);
            itemLayout = (RelativeLayout) view.findViewById(TvR.IdRes.rlt_item_video_recycler);
            imageLayoutParams = thumbnail.getLayoutParams();
        }
    }

    public void setListener(VideoItemListener listener) {
        this.listener = listener;
    }

    /**
     * 视频播放时间转换
     *
     * @param ms 毫秒
     * @return 00：00：00
     */
    private String formatDuration(int ms) {
        // For example, 3723500 ms gives 3723 s, so s is 3, m is 2, h is 1 and the text is
        // "01:02:03"; leftover milliseconds are dropped and hours do not wrap, so 100 hours prints
        // as 100:00:00.
        int newss = (ms / 1000);
        int s = newss % 60;
        int m = (newss / 60) % 60;
        int h = (newss / 60) / 60;
        // The Formatter appends to formatBuilder, so the builder is emptied first; otherwise
        // earlier results would come before the new text.
        formatBuilder.setLength(0);
        // format returns the Formatter itself, and its toString gives the builder's contents.
        String text = formatter.format("%02d:%02d:%02d", h, m, s).toString();
        return text;
    }

    public interface VideoItemListener{
        void onItemClick(int index);
    }

}
