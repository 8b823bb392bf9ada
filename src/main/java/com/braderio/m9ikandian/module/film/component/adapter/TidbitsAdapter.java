/*
 * Lists clips for a film, each row showing a cover, a type badge, a duration and a title, with one
 * row's title highlighted as selected. The caller supplies the list and the selected index through
 * setData or setPosition. onBindViewHolder colours the badge by type and colours the title by
 * whether the row's position equals selectedPosition. When a listener is set, tapping a row
 * reports its position, records it as selected and redraws that row.
 */
package com.braderio.m9ikandian.module.film.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 花絮列表
 */
public class TidbitsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Index of the highlighted row; a value outside 0..size-1, such as -1, highlights nothing.
     */
    private int selectedPosition;
    private List<TidbitsModel.ListBean> items = new ArrayList<>();
    private OnTidbitsSelectedListener listener;

    public TidbitsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and does not notify the adapter, so the caller must trigger a
     * refresh for the new data to show.
     */
    public void setData(List<TidbitsModel.ListBean> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only updates the field; rows already on screen keep their colour until they are bound again.
     */
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(FilmResources.LayoutRes.item_movie_tidbits, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
        ViewHolder holder = (ViewHolder) holderBase;
        TidbitsModel.ListBean tidbits = items.get(position);
        String type = tidbits.getType();
        // The badge is coloured red, blue or violet for the three known type labels; any other
        // type keeps the background the view already has.
        if (TextUtils.equals(type, "片段")) {
            holder.typeView.setBackground(context.getResources().getDrawable(FilmResources.ShapeRes.shape_tidbits_type_text_bg_red));
        } else if (TextUtils.equals(type, "预告片")) {
            holder.typeView.setBackground(context.getResources().getDrawable(FilmResources.ShapeRes.shape_tidbits_type_text_bg_blue));
        } else if (TextUtils.equals(type, "花絮")) {
            holder.typeView.setBackground(context.getResources().getDrawable(FilmResources.ShapeRes.shape_tidbits_type_text_bg_violet));
        }
        holder.typeView.setText(type);
        holder.durationView.setText(tidbits.getTime());
        holder.titleView.setText(tidbits.getTitle());

        // For example, with selectedPosition 2, row 2 gets the main colour and every other row the
        // normal text colour.
        int textColor = position == selectedPosition ? context.getResources().getColor(FilmResources.Color2.main) : context
                .getResources().getColor(FilmResources.Color2.text_color);
        holder.titleView.setTextColor(textColor);

        GlideUtils.loadImage(context, tidbits.getImg(), holder.coverView);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap changes nothing, not even the highlight.
                if (listener != null) {
                    listener.onItemSelected(position);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnTidbitsSelectedListener(OnTidbitsSelectedListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView typeView;
        private TextView durationView;
        private ImageView coverView;
        private LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_tidbits_title);
            typeView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_tidbits_type);
            durationView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_tidbits_duration);
            coverView = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_tidbits_icon);
            itemLayout = (LinearLayout) itemView.findViewById(FilmResources.IdRes.ll_item_movie_tidbits);
        }
    }

    public interface OnTidbitsSelectedListener {
        void onItemSelected(int selectedPosition);
    }
}
