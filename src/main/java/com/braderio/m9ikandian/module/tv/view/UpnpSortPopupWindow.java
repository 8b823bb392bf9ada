/*
 * Shows a full-screen popup with three sort rows, marks the active row with a check icon, and on a
 * tap reports that row's mode (0, 1 or 2) to a listener, stores it in the default
 * SharedPreferences under the current title and dismisses. The constructor inflates the layout,
 * sets up the window and binds views, then restores the saved mode, reading it while title is
 * still unset. Callers then use setSortStyle to relabel rows for the media kind, and
 * setSortSelection to mark a mode and set the title that later taps are saved under.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.module.tv.TvR;

public class UpnpSortPopupWindow extends PopupWindow implements View.OnClickListener {

    private final Context mContext;
    private final View contentView;

    private OnSortSelectedListener listener;

    private TextView timeSortText;
    private TextView nameSortText;
    private TextView defaultSortText;
    private ImageView timeSelectedIcon;
    private ImageView nameSelectedIcon;
    private ImageView defaultSelectedIcon;
    private LinearLayout defaultSelectLayout;
    private String title;

    /**
     * Relabels the first two rows and shows or hides the third by media kind. "image" keeps the
     * default row, "music" turns the rows into song-name and singer sorts, and "video" hides the
     * default row. A null or other value changes only the title.
     */
    public void setSortStyle(String uiClass, String title) {
        this.title = title;
        if (uiClass != null) {
            if (uiClass.equals("image")) {
                timeSortText.setText("按时间排序");
                nameSortText.setText("按名称排序");
                defaultSelectLayout.setVisibility(View.VISIBLE);
            } else if (uiClass.equals("music")) {
                defaultSelectLayout.setVisibility(View.GONE);
                timeSortText.setText("按歌曲名称排序");
                nameSortText.setText("按演唱者排序");
            } else if (uiClass.equals("video")) {
                defaultSelectLayout.setVisibility(View.GONE);
                timeSortText.setText("按时间排序");
                nameSortText.setText("按名称排序");
            }
        }
    }

    /**
     * Static, so the last mode is shared by every instance. Mode 0 is the first (time) row, 1 is
     * the second row and 2 is the default row.
     */
    public static int sortModeNone = 0;
    public static int currentSortMode = sortModeNone;

    /**
     * Shows exactly one check icon for modes 0 to 2. Any other value leaves the icons as they are
     * but is still stored in currentSortMode.
     */
    public void setSortSelection(int sortMode, String title) {
        this.title = title;
        if (sortMode == 0) {
            timeSelectedIcon.setVisibility(View.VISIBLE);
            nameSelectedIcon.setVisibility(View.INVISIBLE);
            defaultSelectedIcon.setVisibility(View.INVISIBLE);
        } else if (sortMode == 1) {
            timeSelectedIcon.setVisibility(View.INVISIBLE);
            nameSelectedIcon.setVisibility(View.VISIBLE);
            defaultSelectedIcon.setVisibility(View.INVISIBLE);
        } else if (sortMode == 2) {
            timeSelectedIcon.setVisibility(View.INVISIBLE);
            nameSelectedIcon.setVisibility(View.INVISIBLE);
            defaultSelectedIcon.setVisibility(View.VISIBLE);
        }
        currentSortMode = sortMode;
    }

    public UpnpSortPopupWindow(Context context) {
        super(context);
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setupWindow();
        initViews();
        applySavedSort();
    }

    /**
     * Fills the screen, takes focus and closes on outside touches. The transparent background
     * leaves only the inflated layout visible.
     */
    private void setupWindow() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    protected int getLayoutId() {
        return TvR.LayoutRes.item_upnp_list_popupwindow;
    }

    /**
     * The three row layouts route their clicks to onClick. Any layout returned by getLayoutId must
     * hold every id looked up here.
     */
    protected void initViews() {
        timeSortText = (TextView) contentView.findViewById(TvR.IdRes.tv_upnp_list_time);
        nameSortText = (TextView) contentView.findViewById(TvR.IdRes.tv_upnp_list_name);
        defaultSortText = (TextView) contentView.findViewById(TvR.IdRes.tv_upnp_list_default);
        defaultSelectedIcon = (ImageView) contentView.findViewById(TvR.IdRes.iv_upnp_default_selected);

        timeSelectedIcon = (ImageView) contentView.findViewById(TvR.IdRes.iv_upnp_time_selected);
        nameSelectedIcon = (ImageView) contentView.findViewById(TvR.IdRes.iv_upnp_name_selected);
        defaultSelectLayout = (LinearLayout) contentView.findViewById(TvR.IdRes.llt_upnp_default_select);

        contentView.findViewById(TvR.IdRes.llt_upnp_default_select).setOnClickListener(this);
        contentView.findViewById(TvR.IdRes.llt_upnp_time_select).setOnClickListener(this);
        contentView.findViewById(TvR.IdRes.llt_upnp_name_select).setOnClickListener(this);
    }

    protected void applySavedSort() {
        setSortSelection(getSavedSort(), title);
    }

    /**
     * The listener hears the choice first. The mode is saved and made current only when a title is
     * set. Icons are not redrawn here, because the popup closes on every click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TvR.IdRes.llt_upnp_time_select) {
            if (listener != null) {
                listener.onSortSelected(0);
            }
            if (null != title) {
                saveSortMode(0);
                currentSortMode = 0;
            }
        } else if (id == TvR.IdRes.llt_upnp_name_select) {
            if (listener != null) {
                listener.onSortSelected(1);
            }
            if (null != title) {
                saveSortMode(1);
                currentSortMode = 1;
            }
        } else if (id == TvR.IdRes.llt_upnp_default_select) {
            if (listener != null) {
                listener.onSortSelected(2);
            }
            if (null != title) {
                saveSortMode(2);
                currentSortMode = 2;
            }

        }
        dismiss();
    }

    public void setOnSortSelectedListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSortSelectedListener {
        void onSortSelected(int sortMode);
    }

    /**
     * Returns 0, the first row, when nothing is stored for the title.
     */
    private int getSavedSort() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        return prefs.getInt(title, 0);
    }

    private void saveSortMode(int sortMode) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(title, sortMode);
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }
}
