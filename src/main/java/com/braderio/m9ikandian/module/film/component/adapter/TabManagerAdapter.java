/*
 * Lists home tabs for a tab-management screen, each cell showing the tab's image, its name and a
 * corner icon. In MODE_DELETE the first two cells get a lock icon and the rest a delete icon; in
 * MODE_ADD every cell gets an add icon. When a listener is set, a touch listener records the
 * press-down time and the click listener calls onTabAction only for short presses, so long presses
 * never trigger the action.
 */
package com.braderio.m9ikandian.module.film.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class TabManagerAdapter extends ItemEventAdapter<TabManagerAdapter.ViewHolder> {

    /**
     * This field is shared by all cells and holds the time of the most recent ACTION_DOWN on any
     * item.
     */
    private long lastClickTime;

    public static final int MODE_DELETE = 0;//删除
    public static final int MODE_ADD = 1;//添加

    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so changes
     * the caller makes show up on the next bind.
     */
    private List<HomeTabInfo> tabs = new ArrayList<>();

    /**
     * This is either MODE_DELETE or MODE_ADD. Only MODE_DELETE is tested, so any other value
     * behaves like MODE_ADD.
     */
    private int mType;

    private OnTabActionListener listener;

    public TabManagerAdapter(List<HomeTabInfo> tabs, int type) {
        this.tabs = tabs;
        this.mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(FilmResources.LayoutRes.item_tab_home_tab_mgr, parent, false));
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holderBase, final int position) {
        final ViewHolder holder = (ViewHolder) holderBase;

        if (mType == MODE_DELETE) {
            // In delete mode positions 0 and 1 get the lock icon. Only the icon differs; taps on
            // them still reach the listener.
            if (position == 0 || position == 1) {
                holder.deleteIcon.setImageResource(FilmResources.DrawableRes.ic_home_tab_mgr_delect_lock);
            } else {
                holder.deleteIcon.setImageResource(FilmResources.DrawableRes.ic_home_tab_mgr_delect);
            }
        } else {
            holder.deleteIcon.setImageResource(FilmResources.DrawableRes.ic_home_tab_mgr_add);
        }

        HomeTabInfo room = tabs.get(position);
        GlideUtils.loadImageWithPlaceholder(AppContext.mContext, room.getImg(), holder.icon, FilmResources.DrawableRes.ic_load_img);
        holder.nameView.setText(room.getName());

        if (listener != null) {

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastClickTime = System.currentTimeMillis();
                    }
                    // Returning false leaves the event unconsumed, so normal click handling still
                    // runs after the timestamp is recorded.
                    return false;
                }
            });

            // only a short tap (press to release under 420 ms) triggers the action
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime < 420L) {
                        // The listener gets the holder and the position captured when this cell
                        // was bound.
                        listener.onTabAction(holderBase, position);
                    }
                }
            });
        }
    }

    /**
     * Sets the listener bindItem uses for short taps. Cells bound while it is null get no touch or
     * click handlers until they are bound again.
     */
    public void setOnItemLongClickListener(OnTabActionListener listener) {
        this.listener = listener;
    }

    public interface OnTabActionListener {
        void onTabAction(RecyclerView.ViewHolder holder, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private final ImageView icon;

        private final ImageView deleteIcon;

        private final TextView nameView;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(FilmResources.IdRes.iv_ic_home_tab_mgr_item);
            deleteIcon = (ImageView) view.findViewById(FilmResources.IdRes.iv_delect_home_tab_mgr_item);
            nameView = (TextView) view.findViewById(FilmResources.IdRes.tv_name_home_tab_mgr_item);
        }
    }
}
