/*
 * Feeds a RecyclerView grid of image items that can be mixed with header rows showing a date or an
 * index letter, chosen by static mode flags on UpnpImageActivity. Items are copied into the
 * adapter's own list. getItemViewType decides per row whether it is an image cell or a header, and
 * onBindViewHolder fills it. A shared selection-mode flag makes a tap either open an item or
 * toggle its selected field, and a long press flips that flag; each of these is reported through
 * ImageActionListener. Thumbnails load through GlideUtils, and header dates come from the file's
 * last-modified time.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpImageActivity;
import com.braderio.m9ikandian.util.GlideUtils;
import com.braderio.m9ikandian.util.IndexHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UpnpImageAdapter
        extends RecyclerView.Adapter {
    private Context mContext;
    private ImageActionListener listener;
    private Point imageSize = new Point();
    private ArrayList<IconifiedText> items = new ArrayList<>();
    /**
     * Selection-mode flag: while true, taps toggle an item's selected field and the check icon is
     * shown. The constructor, setSelectionMode and the long-press handler all set it.
     */
    private boolean status;
    private Bitmap placeholderBitmap;
    /**
     * When false, onBindViewHolder leaves image cells untouched, so they keep the thumbnail and
     * listeners they already had; header rows are bound either way.
     */
    private boolean bindEnabled;
    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_SPLIT = 1;

    /**
     * The given list is copied, so later changes to the caller's list do not show until setData. b
     * is the starting selection mode.
     */
    public UpnpImageAdapter(Context context, ArrayList<IconifiedText> items, boolean b) {
        mContext = context;
        status = b;
        this.items.clear();
        this.items.addAll(items);
        bindEnabled = true;
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so the caller has to trigger a
     * refresh afterwards.
     */
    public void setData(ArrayList<IconifiedText> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.status = selectionMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Flat mode takes priority and makes every row an image. Otherwise, time-split mode checks
        // isTimeSplit, letter-split mode checks isLetterSplit, and with no mode set every row is
        // an image. The flags are static and are read fresh on each call.
        return UpnpImageActivity.isFlatMode ? VIEW_TYPE_IMAGE : UpnpImageActivity.isTimeSplitMode ? (items.get(position).isTimeSplit ? VIEW_TYPE_SPLIT : VIEW_TYPE_IMAGE) : UpnpImageActivity.isLetterSplitMode ? (items.get(position).isLetterSplit ? VIEW_TYPE_SPLIT : VIEW_TYPE_IMAGE) : VIEW_TYPE_IMAGE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_IMAGE) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_recycler_images_video, parent, false);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_recycler_images_time_letter, parent, false);
            holder = new TimeLetterViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            if (bindEnabled) {
                loadThumbnail(position, viewHolder);

                // The selection icon appears only in selection mode, and then it reflects the
                // item's selected field.
                if (status) {
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    updateSelectionState(position, viewHolder);
                } else {
                    viewHolder.selectedIcon.setVisibility(View.GONE);
                }
                viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // status is read when the tap happens, not when the row was bound, so a
                        // mode change affects the next tap even before any rebind.
                        if (status) {
                            items.get(position).selected = !items
                                    .get
                                            (position).selected;
                            updateSelectionState(position, viewHolder);
                            if (listener != null) {
                                listener.onItemSelectChanged(position, (items.get(position).selected), items.get
                                        (position));
                            }
                        } else {
                            if (listener != null) {
                                listener.onItemClick(v, position);
                            }
                        }
                    }
                });

                viewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            // The mode flips only when a listener is attached. Rows are not
                            // rebound here, so the check icons change only once the rows are bound
                            // again.
                            status = !status;
                            listener.onSelectionModeChanged(status);
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        } else if (holder instanceof TimeLetterViewHolder) {
            TimeLetterViewHolder vh = (TimeLetterViewHolder) holder;
            // The first header gets no divider above it: the split line keeps its space but is
            // hidden, and the spacer is removed.
            if (position == 0) {
                vh.splitView.setVisibility(View.INVISIBLE);
                vh.emptyView.setVisibility(View.GONE);
            } else {
                vh.splitView.setVisibility(View.VISIBLE);
                vh.emptyView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                vh.emptyView.setVisibility(View.VISIBLE);
            }
            if (UpnpImageActivity.isLetterSplitMode) {
                // defaultIndex is a static field, so this value also stays in place for any later
                // IndexHelper use.
                IndexHelper.defaultIndex = "#";
                vh.timeText.setText(IndexHelper.getIndexLetter(items.get(position)
                        .getText()));
            } else {
                vh.timeText.setText(
                        formatDate(position));
            }
        }
    }

    /**
     * Both views get the same selected state, so anything drawn by state follows the item's
     * selected field.
     */
    private void updateSelectionState(int position, ImageViewHolder holder) {
        if (items.get(position).selected) {
            holder.selectedIcon.setSelected(true);
            holder.backgroundImage.setSelected(true);
        } else {
            holder.selectedIcon.setSelected(false);
            holder.backgroundImage.setSelected(false);
        }
    }


    private void loadThumbnail(int position, ImageViewHolder viewHolder) {
        GlideUtils.loadImageWithPlaceholder(mContext, items.get(position).getPath(),
                viewHolder.thumbnail, R.drawable.shape_upnp_image_bg);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setBindEnabled(boolean bindEnabled) {
        this.bindEnabled = bindEnabled;
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView selectedIcon;
        public ImageView backgroundImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_videos);
            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_bg);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            // Every holder writes its thumbnail's layout size into the adapter-wide imageSize, so
            // imageSize holds the size from the last holder created.
            imageSize.set(layoutParams.width, layoutParams.height);
        }
    }

    class TimeLetterViewHolder extends RecyclerView.ViewHolder {
        public View splitView;
        public TextView timeText;
        public ImageView emptyView;

        public TimeLetterViewHolder(View itemView) {
            super(itemView);
            splitView = itemView.findViewById(R.id.view_upnp_split);
            emptyView = (ImageView) itemView.findViewById(R.id.iv_upnp_empty);
            timeText = (TextView) itemView.findViewById(R.id.tv_upnp_image_time);
        }
    }

    /**
     * Formats the file's last-modified time with a year-month-day pattern in the default locale.
     * For a missing file, File.lastModified returns 0, which formats as the epoch date in the
     * device time zone.
     */
    public String formatDate(int position) {
        long modefiedTime = getLastModified(items.get
                (position).getPath());
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale
                .getDefault());
        return format.format(modefiedTime);
    }


    private long getLastModified(String path) {
        File file = new File(path);
        return file.lastModified();
    }

    public void setItemListener(UpnpImageAdapter.ImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the host: selection mode toggled by a long press, a tap outside selection
     * mode, and a selection toggle with the item's new state.
     */
    public interface ImageActionListener {
        void onSelectionModeChanged(boolean status);

        void onItemClick(View view, int position);

        void onItemSelectChanged(int position, boolean selected, IconifiedText item);
    }
}
