/*
 * Lets the user choose and order the home tabs using two four-column grids, one for shown tabs and
 * one for hidden tabs, both filled from Intent extras. Long-pressing a shown tab moves it to the
 * end of the hidden list. Tapping a hidden tab appends it to the shown list. Dragging reorders the
 * shown tabs, and the first two shown tabs are never moved. Each long-press or tap move blocks
 * further moves of the same kind for 500 ms, until a background thread resets a flag. finish()
 * hands both lists back to the caller with RESULT_TAB_CHANGED.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.component.adapter.TabManagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页的栏目增删改的页面
 */
public class HomeTabMgrActivity extends BaseActivity {

    // Constants: 常量

    /**
     * 返回结果码
     */
    public final static int RESULT_TAB_CHANGED = 201;

    /**
     * 显示的Tab
     */
    public final static String EXTRA_TAB_SHOW = "extra_tab_show";
    /**
     * 不要显示的Tab
     */
    public final static String EXTRA_TAB_HIDE = "extra_tab_hide";

    // Views:界面元素
    private TextView addTabHint;

    // Vars: 变量
    // 被显示的主页Tab
    private List<HomeTabInfo> showTabs = new ArrayList<>();
    // 被隐藏的Tab
    private List<HomeTabInfo> hideTabs = new ArrayList<>();

    // Adapter: 栏目适配器
    // 被显示的剧目Tab适配器
    private TabManagerAdapter showTabAdapter;
    // 被隐藏的剧目的适配器
    private TabManagerAdapter hideTabAdapter;

    /**
     * Recorded in getMovementFlags and read by isLongPressDragEnabled() to refuse drags that start on position 0 or 1.
     */
    private int dragFromPosition;
    /**
     * True from ACTION_DOWN to ACTION_UP on the shown grid; clearView skips its full refresh while
     * this is set.
     */
    private boolean isDragging;
    // 主页Tab的点击事件禁用标记，禁用500ms
    private boolean showTabMoveEnabled = true;
    // 被隐藏的Tab的点击事件禁用标记
    private boolean hideTabMoveEnabled = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_set_home_tab;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {

        // 读取Intent参数
        readIntentExtras(getIntent());

        // 初始化View
        initViews();

        // 设置适配器
        setupAdapters();
    }

    /**
     * 读取出入页面的参数
     */
    private void readIntentExtras(Intent intent) {
        // Must run before initViews, which builds the adapters from these lists; the extras
        // replace the empty lists the fields started with.
        showTabs = (List<HomeTabInfo>) intent.getSerializableExtra(EXTRA_TAB_SHOW);
        hideTabs = (List<HomeTabInfo>) intent.getSerializableExtra(EXTRA_TAB_HIDE);
    }

    /**
     * 初始化Views：被展示的，被隐藏的栏目的RecyclerView
     */
    private void initViews() {
        // show tab
        RecyclerView rvShowTab = (RecyclerView) findView(R.id.rv_show_home_tab_ac);
        addTabHint = (TextView) findView(R.id.tv_add_tab);
        rvShowTab.setLayoutManager(new GridLayoutManager(this, 4));
        // Both adapters get the activity's own lists, which the handlers below change before
        // notifying.
        showTabAdapter = new TabManagerAdapter(showTabs, 0);
        rvShowTab.setAdapter(showTabAdapter);
        // Only the shown grid gets drag support; hidden tabs move solely by tapping.
        ItemTouchHelper showTabItemTouchHelper = new ItemTouchHelper(new HomeTabDragCallback());
        showTabItemTouchHelper.attachToRecyclerView(rvShowTab);
        // hide tab
        RecyclerView rvHideTab = (RecyclerView) findView(R.id.rv_hint_home_tab_ac);
        rvHideTab.setLayoutManager(new GridLayoutManager(this, 4));
        hideTabAdapter = new TabManagerAdapter(hideTabs, 1);
        rvHideTab.setAdapter(hideTabAdapter);

        rvShowTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isDragging = false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDragging = true;
                }
                // Returning false lets the event continue to the RecyclerView and the
                // ItemTouchHelper, so this listener only observes.
                return false;
            }
        });
        // 如果没有隐藏的Tab:则不显示添加到上面的隐藏View
        if (hideTabs.size() == 0) {
            // Also hidden again when the last hidden tab moves back up.
            addTabHint.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题，设置长按和按下的事件
     */
    private void setupAdapters() {
        setTitle(getString(R.string.title_column_manager));

        showTabAdapter.setOnItemLongClickListener(new TabManagerAdapter.OnTabActionListener() {
            @Override
            public void onTabAction(RecyclerView.ViewHolder holder, int position) {
                // 第一个栏目不可移动
                if (position == 0) {
                    return;
                }
                // 上一次移动尚未结束
                if (!showTabMoveEnabled) {
                    return;
                }
                // 第二个栏目不可移动
                if (position == 1) {
                    return;
                }
                // 点到了显示的栏目列表外
                if (position >= showTabs.size()) {
                    // Guards against positions past the end of showTabs, which remove() would
                    // reject.
                    return;
                }
                // 关闭点击事件
                showTabMoveEnabled = false;
                // 从显示移动隐藏的Tab
                HomeTabInfo item = showTabs.remove(position);
                // Items after the removed one shift down by one, so the range from position onward
                // is rebound next.
                showTabAdapter.notifyItemRemoved(position);
                // For example, with 6 shown tabs and position 2, the size is 5 after removal,
                // giving notifyItemRangeChanged(2, 4).
                showTabAdapter.notifyItemRangeChanged(position, showTabs.size() - position + 1);
                hideTabs.add(item);
                // The moved tab lands at the end of the hidden list.
                hideTabAdapter.notifyItemInserted(hideTabs.size() - 1);
                hideTabAdapter.notifyItemChanged(hideTabs.size());
                // 等待动作完成(500ms),再次开始点击事件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait runs off the UI thread so the grid stays responsive; the flag
                        // is then written from that background thread.
                        SystemClock.sleep(500);
                        showTabMoveEnabled = true;
                    }
                }).start();
                // 有隐藏列表时显示隐藏提示
                if (hideTabs.size() > 0) {
                    // Adding a tab always makes the hidden list non-empty, so the hint is shown
                    // after every move.
                    addTabHint.setVisibility(View.VISIBLE);
                }
            }
        });

        hideTabAdapter.setOnItemClickListener(new ItemEventAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Taps within 500 ms of the previous move are dropped.
                if (!hideTabMoveEnabled) {
                    return;
                }
                // 关闭点击事件
                hideTabMoveEnabled = false;

                // 设定的索引隐藏的Tab添加到显示的Tab中
                HomeTabInfo item = hideTabs.remove(position);
                // Same pattern as the long-press handler: notify the removal, rebind the shifted
                // items, then notify the append to the shown list.
                hideTabAdapter.notifyItemRemoved(position);
                hideTabAdapter.notifyItemRangeChanged(position, hideTabs.size() - position + 1);
                showTabs.add(item);
                showTabAdapter.notifyItemInserted(showTabs.size() - 1);
                showTabAdapter.notifyItemChanged(showTabs.size());

                // 等待动作完成(500ms),开始点击事件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        // Reset off the UI thread, like showTabMoveEnabled.
                        hideTabMoveEnabled = true;
                    }
                }).start();

                // 下方没有隐藏的Tab,隐藏提示View
                if (hideTabs.size() == 0) {
                    addTabHint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs for every exit that goes through finish(), including the default back press, so the
     * caller always gets RESULT_TAB_CHANGED with both lists, changed or not.
     */
    @Override
    public void finish() {
        // 返回值带上变化后的显示和隐藏的Tab
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TAB_SHOW, (Serializable) showTabs);
        intent.putExtra(EXTRA_TAB_HIDE, (Serializable) hideTabs);
        setResult(RESULT_TAB_CHANGED, intent);
        super.finish();
    }

    /**
     * ItemTouchHelp的回调：拖动在被显示的栏目区域
     */
    public class HomeTabDragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Saved so isLongPressDragEnabled() can tell where the current drag began.
            dragFromPosition = viewHolder.getAdapterPosition();
            // 允许上下左右拖动，不支持滑动
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag is refused when the last recorded start position is 0 or 1, matching
            // the pinned tabs.
            return !(dragFromPosition == 0 || dragFromPosition == 1);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves touching position 0 or 1 at either end are skipped, which keeps the first two
            // tabs in place. For example, moving from 4 to 2 in [A,B,C,D,E] gives [A,B,E,C,D]
            // after the remove and insert.
            if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION
                    && !(toPosition == 0 || fromPosition == 0 || toPosition == 1 || fromPosition == 1)) {
                HomeTabInfo item = showTabs.remove(fromPosition);
                showTabs.add(toPosition, item);
                showTabAdapter.notifyItemMoved(fromPosition, toPosition);
            }
            return true;
        }

        /**
         * Swipe flags are 0 in getMovementFlags, so no swipe reaches this method.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After the finger lifts, the whole grid is rebound so every tab reflects the moves
            // made by onMove.
            if (!isDragging) {
                showTabAdapter.notifyDataSetChanged();
            }
        }
    }
}
