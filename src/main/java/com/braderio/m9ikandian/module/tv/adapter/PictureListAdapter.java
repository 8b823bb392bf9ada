/*
 * Shows picture thumbnails with a selected marker on one position, loading each path through
 * GlideUtils with a placeholder. The adapter holds the caller's list by reference rather than
 * copying it. Neither setData nor setSelectedPosition triggers a refresh, so the owner calls
 * notifyDataSetChanged after them. Clicks are forwarded with the tapped image view and its
 * position.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;

public class PictureListAdapter extends RecyclerView.Adapter {
  private Context mContext;
  private ArrayList<IconifiedText> items;
  private PictureClickListener listener;
  /**
   * Defaults to 0, so the first item is marked until this is set.
   */
  private int selectedPosition;
  private Point size = new Point();

  public PictureListAdapter(Context context, ArrayList<IconifiedText> items) {
    mContext = context;
    this.items = items;
  }

  public void setData(ArrayList<IconifiedText> items) {
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_show_picture,
        parent, false);
    PictureViewHolder holder = new PictureViewHolder(convertView);

    convertView.setTag(holder);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final PictureViewHolder holder1 = (PictureViewHolder) holder;
    // This adapter shows only pictures, so the video badge is hidden on every bind.
    holder1.videoIcon.setVisibility(View.GONE);
    GlideUtils.loadImageWithPlaceholder(mContext, items.get(position).getPath(), holder1.imageView, R.drawable.shape_upnp_image_bg);

    // Both states are set on each bind because a recycled row keeps its last selected state.
    if (position == selectedPosition) {
      holder1.selectedMark.setSelected(true);
    } else {
      holder1.selectedMark.setSelected(false);
    }
    // The click handler is attached only if a listener was set before this row was bound; rows
    // bound earlier get no handler until they are rebound.
    if (listener != null) {
      holder1.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onPictureClick(holder1.imageView, position);
        }
      });
    }
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setOnPictureClickListener(PictureClickListener listener) {
    this.listener = listener;
  }

  public interface PictureClickListener {
    /**
     * 图片被点击事件回调函数
     */
    void onPictureClick(View view, int position);
  }

  class PictureViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView, selectedMark, videoIcon;

    public PictureViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.iv_item_show_recycler);
      selectedMark = (ImageView) itemView.findViewById(R.id.iv_item_show_recycler_bg);
      videoIcon = (ImageView) itemView.findViewById(R.id.iv_item_is_video);
      ViewGroup.LayoutParams params = imageView.getLayoutParams();
      size.set(params.width, params.height);
    }
  }
}
