/*
 * Shows video entries as video rows with size and duration, marks one row as now playing, and
 * supports multi-select in edit mode. setList copies the given entries and redraws.
 * setPlayingState and setEditMode only store flags, so their effect appears after the caller
 * refreshes. Binding resets shared views, shows the playing indicator only on the playing row,
 * lets edit mode hide it, and fills in the media details. Clicks toggle selection in edit mode, or
 * otherwise report the clicked position.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.util.net.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * type = 2 视频列表适配器 adapter
 */
public class VideoFileListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TvFileInfo> list = new ArrayList<>();
    private boolean editMode;
    private OnItemActionListener listener;
    /**
     * Defaults to 0 and matters only while playing is true.
     */
    private int playingPosition;
    private boolean playing = false;

    public VideoFileListAdapter(Context context) {
        this.context = context;
        editMode = false;
    }

    public void setList(List<TvFileInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(TvR.LayoutRes.item_file_list, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        final TvFileInfo fileInfo = list.get(position);
        // 先初始化一部分数据为不可见
        videoHolder.arrowIcon.setVisibility(View.GONE);
        videoHolder.installText.setVisibility(View.GONE);

        // 设置正在播放的item为真实状态
        if (playing) {
            // Matches on the bind-time position. For example, with playingPosition 3, rows 0 to 2
            // hide the indicator and row 3 shows it.
            if (playingPosition == position) {
                videoHolder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                videoHolder.playingIcon.setVisibility(View.GONE);
            }
        } else {
            videoHolder.playingIcon.setVisibility(View.GONE);
        }

        // 编辑状态下设置选择状态图标
        if (editMode) {
            videoHolder.deleteIcon.setVisibility(View.VISIBLE);// 显示多选符号
            videoHolder.playingIcon.setVisibility(View.GONE);// 隐藏 播放中动画效果
        } else {
            videoHolder.deleteIcon.setVisibility(View.GONE);// 隐藏多选符号
        }

        if (fileInfo.selected) {
            videoHolder.deleteIcon.setImageResource(TvR.IconRes.upnp_select_selected);// 选中状态
        } else {
            videoHolder.deleteIcon.setImageResource(TvR.IconRes.ic_select_no);// 非选状态
        }
        videoHolder.nameText.setText(fileInfo.getFileName());
        String fileSize = FormatUtil.formatSize(fileInfo.getFileSize());
        // 视频播放 为item set 具体的参数
        videoHolder.iconView.setImageResource(TvR.IconRes.ic_video);
        videoHolder.sizeText.setVisibility(View.GONE);
        videoHolder.mediaLayout.setVisibility(View.VISIBLE);
        videoHolder.mediaSizeText.setText(fileSize);
        // The duration text is written only when present. Its visibility is not changed here,
        // unlike the playing list, which hides it.
        if (fileInfo.getFileDuration() != null) {
            videoHolder.durationText.setText(fileInfo.getFileDuration());
        }
        //设置item点击事件
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileInfo and position come from bind time. Toggling changes the shared entry and
                // this row's icon directly.
                if (editMode) {
                    fileInfo.selected = !fileInfo.selected;
                    if (fileInfo.selected) {
                        videoHolder.deleteIcon.setImageResource(TvR.IconRes.upnp_select_selected);
                    } else {
                        videoHolder.deleteIcon.setImageResource(TvR.IconRes.ic_select_no);
                    }
                    if (listener != null) {
                        listener.onItemSelected(position, fileInfo.selected);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * No notify call is made here, so the caller must refresh for rows to redraw in the new mode.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    // 设置正在播放的item 位置
    public void setPlayingState(int position, boolean playing) {
        this.playingPosition = position;
        this.playing = playing;
    }

    /**
     * Caches the item_file_list child views, plus the playing indicator, for reuse across binds.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;


        private TextView durationText;// 媒体播放时长
        private TextView mediaSizeText;// 媒体文件大小
        private final View splitView;
        private TextView singerText;// 音乐歌手
        private RelativeLayout mediaLayout;
        private TextView sizeText;//文件大小
        private ImageView arrowIcon;
        private ImageView deleteIcon;
        private TextView installText;
        private ImageView playingIcon;

        public VideoViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(TvR.IdRes.iv_file_icon);
            nameText = (TextView) view.findViewById(TvR.IdRes.tv_file_name);
            sizeText = (TextView) view.findViewById(TvR.IdRes.tv_file_size);
            mediaLayout = (RelativeLayout) view.findViewById(TvR.IdRes.rl_media);
            singerText = (TextView) view.findViewById(TvR.IdRes.tv_music_singer);
            installText = (TextView) view.findViewById(TvR.IdRes.tv_install_apk);
            splitView = view.findViewById(TvR.IdRes.view_split);
            durationText = (TextView) view.findViewById(TvR.IdRes.tv_media_duranton);
            mediaSizeText = (TextView) view.findViewById(TvR.IdRes.tv_media_size);
            arrowIcon = (ImageView) view.findViewById(TvR.IdRes.iv_arrow_floder);
            deleteIcon = (ImageView) view.findViewById(TvR.IdRes.iv_delete);
            playingIcon = (ImageView) view.findViewById(TvR.IdRes.iv_playing);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected fires only in edit mode and reports the new selected state. onItemClick fires
     * only outside edit mode.
     */
    public interface OnItemActionListener {
        public void onItemSelected(int position, boolean isSelected);

        public void onItemClick(int position);
    }
}
