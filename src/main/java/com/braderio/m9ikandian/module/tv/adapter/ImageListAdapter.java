/*
 * Shows a grid of images from a list of IconifiedText, loading each image by its path. Tapping an
 * image removes that entry from the list and redraws every row. The list is held by reference and
 * never copied, so setData and the tap handler act directly on the caller's list.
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

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Held by reference. getItemCount reads its size, so it must be set to a non-null list before
     * the RecyclerView asks for items.
     */
    private ArrayList<IconifiedText> dataList;
    private Bitmap placeholderBitmap;
    private Point viewSize = new Point();

    public ImageListAdapter(Context context, ArrayList<IconifiedText> mData) {
        mContext = context;
        dataList = mData;
    }

    /**
     * Swaps the reference only; the adapter is not told that anything changed.
     */
    public void setData(ArrayList<IconifiedText> dataList) {
        this.dataList = dataList;
    }

    /**
     * Both branches give back the held list, so the result is null exactly when no list is set.
     */
    public ArrayList<IconifiedText> getData() {
        if (dataList != null) {
            return dataList;
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(TvR.LayoutRes.item_recycler_list, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        bindImage(position, imageViewHolder);
        // 点击图片即从列表中移除
        imageViewHolder.mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound and removes that index from
                // the shared list. notifyDataSetChanged then rebinds every row, so each listener
                // picks up the new indices.
                dataList.remove(position);
                notifyDataSetChanged();
            }
        });

    }

    private void bindImage(final int position, ImageViewHolder imageViewHolder) {
        // Shows shape_upnp_image_bg until the image at the entry's path has loaded.
        GlideUtils.loadImageWithPlaceholder(mContext, dataList.get(position).getPath(), imageViewHolder.mainImageView, TvR.DrawableRes.shape_upnp_image_bg);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView mainImageView;
        public ImageView backgroundImageView;
        public ImageView videoBadgeView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mainImageView = (ImageView) itemView.findViewById(TvR.IdRes.iv_item_recycler_images_videos);
            backgroundImageView = (ImageView) itemView.findViewById(TvR.IdRes.iv_item_recycler_images_bg);
            videoBadgeView = (ImageView) itemView.findViewById(TvR.IdRes.iv_item_is_video);
            ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
            // Stores the main image's layout width and height in the adapter-wide viewSize. Every
            // new holder overwrites the same Point.
            viewSize.set(layoutParams.width, layoutParams.height);
        }
    }
}
