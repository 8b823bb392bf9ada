/*
 * Lists the TV tools as a fixed sequence of section titles and tool rows, built once in the
 * constructor. Each tool row carries an ID constant, a string resource and an icon. The view type
 * comes from each item's type field, which decides both which layout onCreateViewHolder inflates
 * and which holder bindItem fills. Only ToolViewHolder exposes the tool's ID, as toolId, after
 * binding.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.module.tv.TvR;

import java.util.ArrayList;
import java.util.List;

/**
 * TV 端Tools 的列表适配器
 */
public class ToolsAdapter extends ItemEventAdapter<ToolsAdapter.ToolViewHolder> {

    public static final int COLUMN_COUNT = 3;

    /**
     * Static fields initialise in source order, so this counter gives the IDs below the values 0
     * through 14 in order, from ID_UPNP = 0 to ID_NET_SPEED = 14. Inserting or moving a constant
     * renumbers every constant after it.
     */
    private static int idCounter = 0;
    /**
     * [功能][Upnp功能]
     */
    public static final int ID_UPNP = idCounter;
    /**
     * [占位][Tools-预留A]
     */
    public static final int ID_RESERVED_A = ++idCounter;
    /**
     * [占位][Tools-预留B]
     */
    public static final int ID_RESERVED_B = ++idCounter;
    /**
     * 计时清理
     */
    public static final int ID_TIMED_CLEANUP = ++idCounter;
    /**
     * 截图
     */
    public static final int ID_SCREENSHOT = ++idCounter;
    /**
     * TV 文件管理
     */
    public static final int ID_FILE_MANAGER = ++idCounter;
    /**
     * TV 流量监控
     */
    public static final int ID_FLOW_MONITOR = ++idCounter;
    /**
     * 管理器日志
     */
    public static final int ID_CLEAN_MANAGER_DATA = ++idCounter;
    /**
     * 关于我的电视
     */
    public static final int ID_ABOUT_TV = ++idCounter;
    /**
     * 缓存深度清理
     */
    public static final int ID_CLEAN_DEEP = ++idCounter;
    /**
     * 屏幕检测
     */
    public static final int ID_CHECK_SCREEN = ++idCounter;
    /**
     * 家长设置
     */
    public static final int ID_PARENT_SETTING = ++idCounter;

    /**
     * 深度清理
     */
    public static final int ID_DEPT_CLEAN = ++idCounter;
    /**
     * 一键清理、网络测速: no row of the list carries these; the screen's header opens them.
     */
    public static final int ID_TRASH_CLEAN = ++idCounter;
    /**
     * Ends the counter at 14. ID_RESERVED_A, ID_RESERVED_B, ID_TRASH_CLEAN and ID_NET_SPEED do not
     * appear in initItems.
     */
    public static final int ID_NET_SPEED = ++idCounter;

    /**
     * These are the values getItemViewType returns, so they must match the type given to each
     * ToolItem.
     */
    public static int TYPE_TITLE = 1;
    public static int TYPE_ITEM = 0;

    private List<ToolItem> toolItems = new ArrayList<>();
    private Context context;


    public ToolsAdapter(Context context) {
        this.context = context;
        initItems();
    }

    /**
     * Builds 14 rows in display order: 3 titles and 11 tools, grouped as 7, 3 and 1 under the
     * three titles. Title rows pass zero for ID, name and icon and put their text in content. Tool
     * rows pass an empty content.
     */
    private void initItems() {
        toolItems.add(new ToolItem(0,0,0,TYPE_TITLE,"电视互动工具"));
        toolItems.add(new ToolItem(ID_UPNP, TvR.StringRes.tv_upnp, TvR.IconRes.ic_upnp, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_SCREENSHOT, TvR.StringRes.text_tv_clean_scrennshot, TvR.IconRes.ic_screen_shot, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_FILE_MANAGER, TvR.StringRes.text_tv_file_manager, TvR.IconRes.ic_file_manager, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_FLOW_MONITOR, TvR.StringRes.text_tv_flow_monotor, TvR.IconRes.ic_flow_monitor, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_DEPT_CLEAN, TvR.StringRes.text_tv_dept_clean, TvR.IconRes.ic_tv_depth_clean, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_CHECK_SCREEN, TvR.StringRes.text_tv_check_screen, TvR.IconRes.ic_check_screen, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_PARENT_SETTING, TvR.StringRes.text_tv_parent_setting, TvR.IconRes.ic_parent_setting, TYPE_ITEM,""));
        toolItems.add(new ToolItem(0,0,0,TYPE_TITLE,"关于我的电视"));
        toolItems.add(new ToolItem(ID_CLEAN_MANAGER_DATA, TvR.StringRes.text_tv_clean_manager_data, TvR.IconRes.ic_tv_manager_log, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_ABOUT_TV, TvR.StringRes.text_tv_about_tv, TvR.IconRes.ic_tv_about_tv, TYPE_ITEM,""));
        toolItems.add(new ToolItem(ID_TIMED_CLEANUP, TvR.StringRes.text_tv_clean_timed_cleanup, TvR.IconRes.ic_timed_cleanup, TYPE_ITEM,""));
        toolItems.add(new ToolItem(0,0,0,TYPE_TITLE,"第三方工具"));
        toolItems.add(new ToolItem(ID_CLEAN_DEEP, TvR.StringRes.text_tv_clean_deep_manager, TvR.IconRes.ic_tv_cache_deep, TYPE_ITEM,""));

    }


    /**
     * One row of the list. name and iconId are resource IDs, type selects title or tool layout,
     * and content is used only by title rows.
     */
    private static class ToolItem {

        public int id;
        public int name;
        public int iconId;
        public int type;
        public String content;

        public ToolItem(@IdRes int id, @StringRes int name, @DrawableRes int iconId,int type,String content) {
            this.id = id;
            this.name = name;
            this.iconId = iconId;
            this.type = type;
            this.content = content;
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The holder's class is chosen the same way in onCreateViewHolder, so the casts below hold
        // as long as both methods read the same type field.
        if(getItemViewType(position) == TYPE_TITLE){
            TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
            titleViewHolder.titleView.setText(toolItems.get(position).content);
        }else{
            ToolViewHolder toolViewHolder = (ToolViewHolder) holder;
            ToolItem item = toolItems.get(position);
            // Stored on the holder so that code handling a tap can tell which tool the row stands
            // for.
            toolViewHolder.toolId = item.id;
            toolViewHolder.iconView.setImageResource(item.iconId);
            // name is a string resource ID, so this resolves the text through resources rather
            // than showing the number.
            toolViewHolder.nameView.setText(item.name);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_TITLE gets the tool layout.
        if(viewType == TYPE_TITLE){
            View rootView = LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_tool_title, parent, false);
            return new TitleViewHolder(rootView);
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_tool_tv_clean, parent, false);

        return new ToolViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return toolItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type stored on the item, so the row order in initItems alone decides where
        // titles appear.
        return toolItems.get(position).type;
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        public int toolId;
        private ImageView iconView;
        private TextView nameView;

        public ToolViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(TvR.IdRes.iv_item_tool_tv_clean);
            nameView = (TextView) itemView.findViewById(TvR.IdRes.tv_name_item_tool_tv_clean);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder{
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Looks up the same view ID as the tool row's name, so the title layout must contain a
            // TextView with that ID.
            titleView = (TextView) itemView.findViewById(TvR.IdRes.tv_name_item_tool_tv_clean);
        }
    }


}
