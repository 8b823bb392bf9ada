/*
 * Adapter listing TvFileInfo entries as file rows, each with an APK icon, a name and a formatted
 * size. Entries are copied in through setList, and editMode switches rows between a selection box
 * and an install label. A row click either toggles the entry's selected flag or reports the
 * position as a plain click, both through the optional FileSelectListener.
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
import com.braderio.m9ikandian.util.net.FormatUtil;
import com.braderio.m9ikandian.module.tv.TvR;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter: setList copies into this list rather than keeping the caller's list.
     */
    private List<TvFileInfo> list = new ArrayList<TvFileInfo>();
    private boolean editMode;
    private FileSelectListener listener;


    public FileListAdapter(Context context) {
        this.context = context;
        editMode = false;
    }

    /**
     * Replaces all rows and redraws, so the caller may change its own list afterwards without
     * affecting the adapter.
     */
    public void setList(List<TvFileInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface FileSelectListener {
        /**
         * Called in edit mode with the row position and its new selected state.
         */
        void onSelectChanged(int position, boolean isSelect);

        /**
         * Called outside edit mode with the clicked position.
         */
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(TvR.LayoutRes.item_file_list, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        final TvFileInfo info = list.get(position);

        // The folder arrow and the media block are hidden on every bind, since every row here is
        // shown as a plain file with the APK icon.
        viewHolder.arrowView.setVisibility(View.GONE);
        // In edit mode the selection box replaces the install label; this is decided at bind time,
        // so a mode change shows on rows only as they are rebound.
        if (editMode) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
            viewHolder.installView.setVisibility(View.GONE);
        } else {
            viewHolder.selectView.setVisibility(View.GONE);
            viewHolder.installView.setVisibility(View.VISIBLE);
        }
        // Selection state lives on the TvFileInfo, so the right icon comes back when a recycled
        // row is bound to another entry.
        if (info.selected) {
            viewHolder.selectView.setImageResource(TvR.IconRes.upnp_select_selected);
        } else {
            viewHolder.selectView.setImageResource(TvR.IconRes.ic_select_no);
        }
        viewHolder.nameView.setText(info.getFileName());
        String size = FormatUtil.formatSize(info.getFileSize());
        viewHolder.iconView.setImageResource(TvR.IconRes.ic_apk);
        viewHolder.sizeView.setVisibility(View.VISIBLE);
        viewHolder.sizeView.setText(size);
        viewHolder.mediaLayout.setVisibility(View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editMode is read at click time, not bind time, so a mode change applies to
                // clicks at once, even before the rows are redrawn.
                if (editMode) {
                    info.selected = !info.selected;
                    if (info.selected) {
                        viewHolder.selectView.setImageResource(TvR.IconRes.upnp_select_selected);
                    } else {
                        viewHolder.selectView.setImageResource(TvR.IconRes.ic_select_no);
                    }
                    // The listener is optional; without one the selection still toggles on the
                    // entry and the icon.
                    if (listener != null) {
                        listener.onSelectChanged(position, info.selected);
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

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView selectView;
        ///////////////归档信息
        private TextView nameView;
        private TextView sizeView;
        private ImageView arrowView;
        //////////////////多媒体文件信息
        private RelativeLayout mediaLayout;
        private TextView durationView;
        private TextView mediaSizeView;
        private TextView singerView;
        /////////////////////////////
        private TextView installView;
        private final View splitView;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(TvR.IdRes.iv_file_icon);
            nameView = (TextView) itemView.findViewById(TvR.IdRes.tv_file_name);
            sizeView = (TextView) itemView.findViewById(TvR.IdRes.tv_file_size);
            mediaLayout = (RelativeLayout) itemView.findViewById(TvR.IdRes.rl_media);
            singerView = (TextView) itemView.findViewById(TvR.IdRes.tv_music_singer);
            installView = (TextView) itemView.findViewById(TvR.IdRes.tv_install_apk);
            splitView = itemView.findViewById(TvR.IdRes.view_split);
            durationView = (TextView) itemView.findViewById(TvR.IdRes.tv_media_duranton);
            mediaSizeView = (TextView) itemView.findViewById(TvR.IdRes.tv_media_size);
            arrowView = (ImageView) itemView.findViewById(TvR.IdRes.iv_arrow_floder);
            selectView = (ImageView) itemView.findViewById(TvR.IdRes.iv_delete);
        }
    }

    /**
     * Only stores the flag; existing rows keep their current visibility until they are rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

}
