/*
 * Shows a play queue in a RecyclerView, drawing each row either as a music entry or as a video
 * entry with a thumbnail and duration. Which one depends on the static
 * UpnpShowMusicActivity.musicMode. selectedIndex marks the row that is playing. Tapping a row
 * makes it current, reports it through ItemActionListener and starts playback via
 * UpnpHelper.playFromList. The cancel button removes the row and shifts selectedIndex so it still
 * points at the same item, and both actions redraw the whole list with notifyDataSetChanged. A
 * shared StringBuilder and Formatter turn video durations into hours:minutes:seconds text.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class UpnpListAdapter
        extends RecyclerView.Adapter {


    private Context mContext;
    /**
     * Index of the row marked as playing, or -1 once that row has been removed. Each row compares
     * its position against it when bound.
     */
    private int selectedIndex;
    private ItemActionListener itemListener;
    private ArrayList<IconifiedText> items = new ArrayList<>();
    /**
     * timeBuilder backs timeFormatter, so clearing the builder also clears the formatter's output.
     */
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    /**
     * Each holder's constructor fills this from the thumbnail's layout size, and the Glide call
     * uses it as the target size. Holders are created before they are bound, so it is set before
     * the first load.
     */
    private Point imageSize = new Point();


    /**
     * Items are copied into the adapter's own list, so removals made by the cancel buttons do not
     * change the caller's list.
     */
    public UpnpListAdapter(Context context, ArrayList<IconifiedText> items, int
            selectedIndex) {
        mContext = context;
        this.items.addAll(items);
        this.selectedIndex = selectedIndex;
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout
                .item_upnp_music_video_list, parent, false);
        DialogListViewHolder dialogListViewHolder = new DialogListViewHolder(convertView);
        convertView.setTag(dialogListViewHolder);
        return dialogListViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DialogListViewHolder mHolder = (DialogListViewHolder) holder;
        // UpnpShowMusicActivity.musicMode is read on every bind, so a change to it only shows
        // after the rows are rebound.
        if (UpnpShowMusicActivity.musicMode) {
            mHolder.musicRow.setVisibility(View.VISIBLE);
            mHolder.videoRow.setVisibility(View.GONE);
            mHolder.musicName.setText(items.get(position).getText());
            mHolder.itemCount.setText(items.get(position).getInfo());
            if (selectedIndex == position) {
                mHolder.musicPlayIcon.setVisibility(View.VISIBLE);
                mHolder.itemCount.setSelected(true);
                mHolder.musicName.setSelected(true);
            } else {
                mHolder.musicPlayIcon.setVisibility(View.GONE);
                mHolder.itemCount.setSelected(false);
                mHolder.musicName.setSelected(false);
            }
            mHolder.musicRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the current row before telling the listener and starting playback, then
                    // rebinds all rows so the play icon moves from the old row to this one.
                    selectedIndex = position;
                    if (itemListener != null) {
                        itemListener.onItemSelected(position);
                    }
                    UpnpHelper.playFromList(items, position);
                    notifyDataSetChanged();
                }
            });

            mHolder.musicCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps selectedIndex on the same item after a removal. Example: with index 3
                    // playing, removing row 1 shifts it to 2, removing row 3 makes it -1, and
                    // removing row 5 leaves it at 3.
                    if (selectedIndex == position) {
                        selectedIndex = -1;
                    } else if (position < selectedIndex) {
                        selectedIndex--;
                    }
                    // position is the value captured when this row was bound. The full rebind
                    // below gives every row a fresh position, so later taps use the shifted
                    // indices.
                    items.remove(position);
                    if (itemListener != null) {
                        itemListener.onItemRemoved(position, selectedIndex);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            mHolder.musicRow.setVisibility(View.GONE);
            mHolder.videoRow.setVisibility(View.VISIBLE);
            mHolder.videoName.setText(items.get(position).getText());
            mHolder.videoDuration.setText(formatDuration(items.get(position).getDuration()));

            if (selectedIndex == position) {
                mHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                mHolder.videoDuration.setSelected(true);
                mHolder.videoName.setSelected(true);
            } else {
                // INVISIBLE, unlike the GONE used for music rows, keeps the icon's space in the
                // layout.
                mHolder.videoPlayIcon.setVisibility(View.INVISIBLE);
                mHolder.videoDuration.setSelected(false);
                mHolder.videoName.setSelected(false);
            }
            // Loads the thumbnail at the size stored in imageSize and shows the default icon until
            // the image arrives.
            GlideUtils.loadImageSizedWithPlaceholder(mContext, items.get(position).getPath(),
                    imageSize.x,
                    imageSize
                    .y, mHolder.thumbnail, R.mipmap.icon_upnp_image_nomal);

            mHolder.videoRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    if (itemListener != null) {
                        itemListener.onItemSelected(position);
                    }
                    UpnpHelper.playFromList(items, position);
                    notifyDataSetChanged();
                }
            });

            mHolder.videoCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex == position) {
                        selectedIndex = -1;
                    } else if (position < selectedIndex) {
                        selectedIndex--;
                    }
                    items.remove(position);
                    if (itemListener != null) {
                        itemListener.onItemRemoved(position, selectedIndex);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemListener(UpnpListAdapter.ItemActionListener listener) {
        this.itemListener = listener;
    }

    class DialogListViewHolder extends RecyclerView.ViewHolder {

        public ImageView musicPlayIcon;
        public ImageView videoPlayIcon;
        public TextView musicName;
        public TextView videoName;
        public TextView itemCount;
        public TextView videoDuration;
        public RelativeLayout musicCancelButton;
        public RelativeLayout videoCancelButton;
        private RelativeLayout musicRow;
        private RelativeLayout videoRow;
        private ImageView thumbnail;

        public DialogListViewHolder(View itemView) {
            super(itemView);
            musicPlayIcon = (ImageView) itemView.findViewById(R.id.iv_upnp_dialog_music_miniplay);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.iv_upnp_dialog_video_miniplay);
            musicName = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_name);
            videoName = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_name_video);
            itemCount = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_count);
            videoDuration = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_video_duration);
            musicCancelButton = (RelativeLayout) itemView.findViewById(R.id.iv_upnp_dialog_music_cancle);
            videoCancelButton = (RelativeLayout) itemView.findViewById(R.id.iv_upnp_dialog_video_cancle);
            musicRow=(RelativeLayout) itemView.findViewById(R.id.rlt_item_music_recycler);
            videoRow=(RelativeLayout) itemView.findViewById(R.id.rlt_item_video_recycler);
            thumbnail=(ImageView)itemView.findViewById(R.id.iv_upnp_dialog_video_image);
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            imageSize.set(layoutParams.width, layoutParams.height);
        }
    }

    private String formatDuration(int duration) {
        // Converts milliseconds to hours, minutes and seconds. Example: 3725000 ms gives 3725 s,
        // which splits into 5 s, 62 % 60 = 2 min and 1 h, printed as 01:02:05. Hours do not wrap,
        // so 100 hours prints as 100.
        int totalSeconds = duration / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Clears the shared buffer first; otherwise each call would append to the previous result.
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public interface ItemActionListener {
        void onItemSelected(int position);

        /**
         * Receives the removed position and the selectedIndex already adjusted for the removal.
         */
        void onItemRemoved(int position, int selectedIndex);
    }
}
