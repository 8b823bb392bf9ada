/*
 * Lists a TV's image files as thumbnails in a RecyclerView and switches between plain clicking and
 * multi-selection. setData copies the files and refreshes the whole list. onBindViewHolder builds
 * each thumbnail URL from the file path and, in select mode, shows the selected mark and
 * background from the file's selected flag. Depending on selectMode, a click either toggles that
 * flag on the file model and rebinds the row, or reports a plain item click.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件列表的适配器
 */
public class ImageAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<TvFileInfo> files = new ArrayList<>();
    /**
     * Each new holder overwrites this with its image view's layout width and height.
     */
    private Point imageSize = new Point();
    private ImageItemListener itemListener;
    private boolean selectMode = false;
    private Bitmap placeholderBitmap;

    public ImageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<TvFileInfo> list) {
        files.clear();
        files.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(TvR.LayoutRes.item_recycler_images_video, viewGroup, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ImageViewHolder) {
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            final TvFileInfo file = files.get(position);
            // The URL is the base address followed by a file-manager query with fileType=1, with
            // the file path appended directly.
            StringBuilder urlBuilder = new StringBuilder(ApiUrls.emptyUrl);
            urlBuilder.append("/fileManager/?fileType=1");
            urlBuilder.append("&filePath=");
            urlBuilder.append(file.getFilePath());
            GlideUtils.loadImageWithPlaceholder(mContext, urlBuilder.toString(), holder.image,
                    TvR.DrawableRes.shape_upnp_image_bg);
            // Outside select mode the mark and both selected states are reset, so a recycled row
            // cannot keep an earlier selection look.
            if (selectMode) {
                holder.selectedMark.setVisibility(View.VISIBLE);
                bindSelection(position, holder);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
                holder.selectedMark.setSelected(false);
                holder.background.setSelected(false);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        // The selection state lives on the file model, so it survives recycling;
                        // notifyItemChanged rebinds only this row to show it.
                        file.selected = (!file.selected);
                        notifyItemChanged(position);
                        if (itemListener != null) {
                            itemListener.onItemSelected(position, file.selected);
                        }
                    } else {
                        if (itemListener != null) {
                            itemListener.onItemClick(position);
                        }
                    }
                }
            });
        }

    }

    /**
     * Copies the file's selected flag onto both the mark and the background, so the two always
     * agree.
     */
    private void bindSelection(int position, ImageViewHolder holder) {
        if (files.get(position).selected) {
            holder.selectedMark.setSelected(true);
            holder.background.setSelected(true);
        } else {
            holder.selectedMark.setSelected(false);
            holder.background.setSelected(false);

        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * No notify here, so the caller must refresh the list before the marks appear or disappear.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView selectedMark;
        public ImageView background;

        public ImageViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(TvR.IdRes.iv_item_recycler_images_videos);
            this.background = (ImageView) view.findViewById(TvR.IdRes.iv_item_recycler_images_bg);
            this.selectedMark = (ImageView) view.findViewById(TvR.IdRes.iv_item_selected);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            imageSize.set(layoutParams.width, layoutParams.height);
        }
    }

    public void setItemListener(ImageItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ImageItemListener {
        void onItemSelected(int index, boolean selected);
        void onItemClick(int position);
    }

}
