/*
 * Shows installed apps in a four-column grid and mirrors the checked ones as rows in an outside
 * LinearLayout, saving up to four of them as "package-name-icon" strings in RescreenPrefs slots.
 * setAppListData sorts the list newest first and hands it to the adapter. getLastAppInfo then
 * rebuilds selectedApps, from two fixed app names on first open or from the saved entries
 * otherwise, and pushes the checked map to the adapter. After that, addSelectedViews inflates the
 * rows. Each later checkbox change comes back through onSelectionChanged, and refreshAppList
 * rebuilds rows and slots from the adapter's checked states, wrapped in the before and after
 * callbacks.
 */
package com.braderio.m9ikandian.module.mirror.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.module.mirror.MirrorR.IdRes;
import com.braderio.m9ikandian.module.mirror.MirrorR.LayoutRes;
import com.braderio.m9ikandian.module.mirror.MirrorR.StringRes;
import com.braderio.m9ikandian.module.mirror.cache.RescreenPrefs;
import com.braderio.m9ikandian.module.mirror.component.adapter.AppListAdapter;
import com.braderio.m9ikandian.base.entity.AppInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListView extends RelativeLayout implements AppListAdapter.SelectionListener {
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    private List<AppInfoModel> appList;
    /**
     * Set true only by setAppListData with a non-empty list; getLastAppInfo does no matching and
     * sets no checked states while it is false.
     */
    private boolean hasData;
    private List<AppInfoModel> selectedApps;
    private List<AppInfoModel> savedApps;
    private TextView tipText;
    private LinearLayout parentWrapView;
    /**
     * Number of rows last added to parentWrapView; updateTipText shows it as "n/4".
     */
    private int selectedCount;

    /**
     * Paired with the prefs first-open flag so the default apps are picked at most once per view,
     * in the first getLastAppInfo that finds data.
     */
    private boolean isFirstLoad;
    private AppListCallback callback;


    public AppListView(Context context) {
        this(context, null);
    }

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fields are set before initView and setupRecyclerView because the adapter is built
        // from appList and context.
        this.appList = new ArrayList<>();
        this.hasData = false;
        this.selectedCount = 0;
        this.isFirstLoad = true;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView(context);
        setupRecyclerView();
    }

    private void initView(Context context) {
        inflate(context, LayoutRes.view_grid_applist_frame, this);

        recyclerView = findViewById(IdRes.rv_appList);
        tipText = findViewById(IdRes.tv_tiptext);
    }

    private void setupRecyclerView() {
        // Set Grid layout as default
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The adapter starts on the empty list; setAppListData later swaps in real data through
        // setData.
        adapter = new AppListAdapter(context, appList);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * App list selection change
     */
    @Override
    public void onSelectionChanged() {
        // Every checkbox change in the grid rebuilds the whole selected row strip and rewrites the
        // saved slots.
        refreshAppList();
    }

    public void setAppListData(List<AppInfoModel> appList) {
        // A null or empty list is ignored, so the previous list and hasData stay as they were.
        if (appList != null && appList.size() > 0) {
            this.hasData = true;
            this.appList = appList;

            // Sorts the caller's list in place, since it is stored by reference just above.
            Collections.sort(this.appList, new RecentFirstComparator());

            if (adapter != null) {
                adapter.setData(this.appList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Raw Comparator, so both arguments are cast to AppInfoModel. It orders by time descending:
     * with times 200 and 100, compare returns -1 and the 200 app sorts first. Equal times keep
     * their relative order, because Collections.sort is stable.
     */
    private class RecentFirstComparator implements Comparator {
        @Override public int compare(Object o1, Object o2) {
            return compareByTime((AppInfoModel) o1, (AppInfoModel) o2);
        }

        public int compareByTime(AppInfoModel app1, AppInfoModel app2) {
            if (app1.time > app2.time) {
                return -1;
            } else if (app1.time < app2.time) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Rebuilds selectedApps from scratch on every call. addSelectedViews reads it, so this must
     * run first. Each saved entry must split on "-" into at least three pieces (package, name,
     * icon), or building the AppInfoModel throws.
     */
    public synchronized void getLastAppInfo() {
        // Both lists are replaced, so selections from an earlier call do not carry over.
        this.selectedApps = new ArrayList<>();
        this.savedApps = new ArrayList<>();
        // Get the saved applications
        List<String> appInfos = RescreenPrefs.getAppList(AppContext.mContext);

        if (appInfos != null && appInfos.size() > 0) {
            for (int i = 0; i < appInfos.size(); i++) {
                // The limit of 3 keeps any further "-" inside the third piece. For example,
                // "p.q-Name-a-b" gives ["p.q", "Name", "a-b"].
                String[] info = appInfos.get(i).split("-", 3);
                AppInfoModel app = new AppInfoModel(info[0], info[1], info[2]);
                savedApps.add(app);
            }
        }

        if (hasData) {
            Map<String, Boolean> map = new HashMap<>();

            // The prefs flag is cleared straight away, so every later call, from this view or
            // another, takes the saved-entries branch.
            if (RescreenPrefs.isFirstOpen(AppContext.mContext) && isFirstLoad) {
                RescreenPrefs.setFirstOpen(AppContext.mContext, false);
                // Matches the two fixed app names exactly. Each match is written directly into
                // slot 1 or slot 2, and if two apps share a name the later one's slot write wins.
                for (int i = 0; i < appList.size(); i++) {

                    AppInfoModel app = appList.get(i);

                    // Default app item 1: YiXue
                    if (app.appName.equals("易学")) {
                        RescreenPrefs.setAppListFirst(AppContext.mContext, app.packageName + "-" + app.appName + "-" + app.appIcon);
                        selectedApps.add(app);
                        map.put(app.packageName, true);
                    }
                    // Default app item 2: Market
                    if (app.appName.equals("应用商城")) {
                        RescreenPrefs.setAppListSecond(AppContext.mContext, app.packageName + "-" + app.appName + "-" + app.appIcon);
                        selectedApps.add(app);
                        map.put(app.packageName, true);
                    }
                }
            } else {
                // Walks appList in its sorted order, so the selected apps follow recency, not the
                // saved order. The saved instance is added, not the one from appList, and a
                // package saved twice is added twice.
                for (int i = 0; i < appList.size(); i++) {
                    AppInfoModel app = appList.get(i);

                    // Get saved app list item
                    for (AppInfoModel saved : savedApps) {
                        if (app.packageName.equals(saved.packageName)) {
                            selectedApps.add(saved);
                            map.put(saved.packageName, true);
                        }
                    }
                }
            }
            // The adapter's checkboxes reflect only the packages put in this map; all others read
            // as unchecked.
            adapter.setCheckedStates(map);
        }
    }

    public void addSelectedViews() {
        // The count is reset so that a second call does not add to the last one, but rows already
        // in parentWrapView are not removed here.
        selectedCount = 0;
        for (int i = 0; i < selectedApps.size(); i++) {

            final AppInfoModel info = selectedApps.get(i);
            selectedCount++;
            // Each row is inflated without a parent and attached below. Its tap forwards the row's
            // app to callback.onAppSelected.
            View view = inflater.inflate(LayoutRes.item_reverse_screen_applist, null);
            RelativeLayout item = view.findViewById(IdRes.view_item_batch_range_bg);
            TextView name = view.findViewById(IdRes.iv_app_name);
            CircleView icon = view.findViewById(IdRes.iv_app_icon);

            name.setText(info.appName);
            Glide.with(AppContext.mContext)
                    .load(info.appIcon)
                    .into(icon);

            item.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    if (callback != null) {
                        callback.onAppSelected(info);
                    }
                }
            });

            // Without a parent view the rows are built and dropped, but selectedCount still counts
            // them.
            if (parentWrapView != null) {
                parentWrapView.addView(view);
            }
        }
    }

    public void setParentWrapView(LinearLayout parentWrapView) {
        this.parentWrapView = parentWrapView;
    }

    public void updateTipText() {
        // With three rows the tip reads the base string followed by " (3/4)". With none it shows
        // the bare string.
        if (selectedCount == 0) {
            tipText.setText(context.getString(StringRes.rs_pager_top_pop_text));
        } else {
            tipText.setText(context.getString(StringRes.rs_pager_top_pop_text) + " (" + selectedCount + "/4" + ")");
        }
    }

    /**
     * parentWrapView is used without a null check, so setParentWrapView must be called before the
     * first selection change.
     */
    private void refreshAppList() {
        // Clear saved items
        RescreenPrefs.clearAppList(AppContext.mContext);
        // Clear selected items
        parentWrapView.removeAllViews();
        if (callback != null) {
            callback.onBeforeRefresh();
        }

        selectedCount = 0;
        for (int i = 0; i < appList.size(); i++) {
            final AppInfoModel info = appList.get(i);

            // The map is fetched on every pass, and apps it does not contain count as unchecked.
            Map<String, Boolean> states = adapter.getCheckedStates();
            // The null check comes first because unboxing a missing entry would throw.
            if (states.get(info.getPackageName()) != null && states.get(info.getPackageName())) {

                selectedCount++;
                // Slot numbers follow appList order, newest first, not the order in which boxes
                // were ticked.
                saveAppSlot(selectedCount, info);

                View view = inflater.inflate(LayoutRes.item_reverse_screen_applist, null);
                RelativeLayout item = view.findViewById(IdRes.view_item_batch_range_bg);
                TextView name = view.findViewById(IdRes.iv_app_name);
                CircleView icon = view.findViewById(IdRes.iv_app_icon);

                name.setText(info.appName);
                Glide.with(AppContext.mContext)
                        .load(info.appIcon)
                        .into(icon);

                item.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View view) {
                        if (callback != null) {
                            callback.onAppSelected(info);
                        }
                    }
                });

                parentWrapView.addView(view);
            }
        }

        if (callback != null) {
            callback.onAfterRefresh();
        }
    }


    /**
     * Stores only positions 1 to 4; a fifth checked app still gets a row but is not saved. The
     * string format matches the three-way split in getLastAppInfo.
     */
    private void saveAppSlot(int position, AppInfoModel info) {
        // Four slots in parentView, position mean selectedPosition
        if (position == 1) {
            RescreenPrefs.setAppListFirst(AppContext.mContext, info.packageName + "-" + info.appName + "-" + info.appIcon);
        } else if (position == 2) {
            RescreenPrefs.setAppListSecond(AppContext.mContext, info.packageName + "-" + info.appName + "-" + info.appIcon);
        } else if (position == 3) {
            RescreenPrefs.setAppListThird(AppContext.mContext, info.packageName + "-" + info.appName + "-" + info.appIcon);
        } else if (position == 4) {
            RescreenPrefs.setAppListFourth(AppContext.mContext, info.packageName + "-" + info.appName + "-" + info.appIcon);
        }
    }

    /**
     * Callback interface
     */
    public interface AppListCallback {

        void onBeforeRefresh();

        void onAfterRefresh();

        void onAppSelected(AppInfoModel info);
    }

    public void setCallback(AppListCallback callback) {
        this.callback = callback;
    }
}
