/*
 * Horizontal strip of recently used apps with an action to clear them. The host fills it through
 * setData, which hands the list to the adapter and redraws every row. Tapping the close frame
 * opens a confirmation dialog. Confirming erases the recent-use records through AppDbManager and
 * then calls the listener given to setRecentCallback, so the host can refresh. The dialog is shown
 * through the FragmentManager passed to the two-argument constructor.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.RecentUsedAppAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently use the app frame
 */
public class RecentAppsView extends RelativeLayout implements View.OnClickListener{
    /**
     * Used to build the layout manager, the adapter and the clear dialog, so it is set before
     * initView and initData run.
     */
    private Context context;
    private RelativeLayout closeFrame;
    private RecyclerView recyclerView;
    private RecentUsedAppAdapter adapter;
    private List<RecentUsedInfo> recentList;
    private LinearLayoutManager layoutManager;
    private GradientTextView recentTopText;
    private GradientTextView recentBottomText;
    private ComDialog clearDialog;
    private OnRecentClearListener recentCallback;
    private FragmentManager fragmentManager;

    public RecentAppsView(Context context) {
        super(context);
    }
    /**
     * Use this constructor when the clear dialog is needed, because showClearDialog passes the
     * FragmentManager stored here to ComDialog.show. initView must run before initData, since
     * initData wires up the RecyclerView that initView finds.
     */
    public RecentAppsView(Context context,FragmentManager fragmentManager) {
        super(context);
        this.context =context;
        this.fragmentManager = fragmentManager;
        initView(context);
        initData();
    }

    public RecentAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        initData();
    }


    /**
     * The layout is inflated with this view as its root, so findViewById on this view finds the
     * list, the close frame and both gradient labels.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.layout_tv_recent_used_applist,this);
        recyclerView = (RecyclerView)findViewById(R.id.rv_recent_app);
        closeFrame = (RelativeLayout) findViewById(R.id.rl_close_frame);
        closeFrame.setOnClickListener(this);
        recentTopText = (GradientTextView) findViewById(R.id.tv_text_recent_top);
        recentBottomText = (GradientTextView) findViewById(R.id.tv_text_recent_bot);
        recentTopText.setGradientColors(0xFF195FFF,0xFF0C9CF3);
        recentBottomText.setGradientColors(0xFF0C9CF3,0xFF00D6E9);
    }

    /**
     * The adapter starts on an empty list, so the strip shows nothing until setData is called.
     * Items are laid out horizontally and not reversed.
     */
    private void initData() {
        recentList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentUsedAppAdapter(context,recentList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog is built on first use and then reused, so its button listener is attached only
     * once.
     */
    private void showClearDialog(){
        if (clearDialog==null) {
            clearDialog = new ComDialog.Builder(context)
                    .setTitle(context.getString(R.string.tv_recent_used_clear))
                    .setMessage(context.getString(R.string.tv_recent_used_clear_content))
                    .build();
            clearDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    clearRecent();
                }
            });
        }
        clearDialog.show(fragmentManager,"");
    }
    /**
     * Clear recent used
     */
    private void clearRecent() {
        // Only the stored records are cleared here and the adapter's items are left as they are.
        // The strip changes only when the host reacts to onRecentCleared, for example by calling
        // setData.
        AppDbManager.getInstance(AppContext.mContext).clearRecentUsed();
        if (recentCallback!=null) {
            recentCallback.onRecentCleared();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id==R.id.rl_close_frame){
            showClearDialog();
        }
    }

    /**
     * Set recent display data
     *
     * @param recentList
     */
    public void setData(List<RecentUsedInfo> recentList){
        // Replaces the whole data set and refreshes every row. The adapter check covers a view
        // built with the one-argument constructor, where initData does not run.
        this.recentList = recentList;
        if (adapter!=null) {
            adapter.setItems(this.recentList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after the database records are removed, at the end of the path from the dialog's
     * positive button.
     */
    public interface OnRecentClearListener{
        void onRecentCleared();
    }
    public void setRecentCallback(OnRecentClearListener recentCallback){
        this.recentCallback = recentCallback;
    }
}
