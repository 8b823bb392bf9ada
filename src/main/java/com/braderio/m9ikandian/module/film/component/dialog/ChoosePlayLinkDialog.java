/*
 * Shows a bottom-sheet list of play sources, one row per MoviePlaySourceInfo with its logo and
 * name, and marks one row as checked. A caller passes the list and the app id to preselect through
 * showPlaySources, which finds the matching index and shows the dialog. rebuildLinkViews builds
 * the rows once the container view exists. Tapping a row's choose button reports that source's app
 * id to the registered listener, records it in playResult through selectLink, and closes the
 * dialog. On close, dismiss checks the recorded app id with MyAppInfo.isLowPlayer and may open the
 * control screen with a toast.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.module.film.FilmResources;

import java.util.List;

/**
 * desc   : 选择播放App对话框
 */
public class ChoosePlayLinkDialog extends BaseBottomDialog {

    /**
     * Sources shown as rows; row i in linkContainer is built from element i, and selectLink relies
     * on that matching order.
     */
    private List<MoviePlaySourceInfo> playSourceList;
    private List<String> playSourceLabels;
    private boolean ready; //对话框是否已经展示
    /**
     * Handler on the main looper, which dismiss uses to queue the follow-up navigation.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int selectedAppId;

    private LayoutInflater layoutInflater;
    private TextView titleView;
    /**
     * Carries the chosen source's app id. initData fills it with a placeholder while it is still
     * null, selectLink overwrites its app id, and dismiss reads its app id and package name.
     */
    private PlayResultResp playResult;
    private LinearLayout linkContainer;
    private RelativeLayout cancelButton;

    /**
     * Set when selectLink checks a row, and cleared again in dismiss.
     */
    private boolean userChoseLink; // 用户是否选择过Link
    private final int animDuration = 200;
    private int changeCount = 0;
    /**
     * Index of the row drawn as checked; it starts at 0 and stays unchanged when showPlaySources
     * finds no matching source.
     */
    private int selectedIndex = 0;
    private int initialIndex;

    /**
     * Callback that receives the app id of the tapped source before the dialog records it and
     * closes.
     */
    public interface OnPlaySourceSelectedListener {

        void onAppIdSelected(int appId);

    }

    private OnPlaySourceSelectedListener onSourceSelectedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        layoutInflater = LayoutInflater.from(getContext());
        // Style 0 and theme 0 keep DialogFragment's normal style and default theme.
        setStyle(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return FilmResources.LayoutRes.dialog_will_play_list;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(FilmResources.IdRes.tv_title_will_play_dialog);
        linkContainer = (LinearLayout) findView(FilmResources.IdRes.ll_wrapper);
        cancelButton = (RelativeLayout) findView(FilmResources.IdRes.rl_cancel_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ready = true;
    }

    @Override
    protected void initData() {
        // Placeholder so that dismiss has an object and an app id to read even when no result was
        // supplied.
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }
        titleView.setText("支持的播放源");
        // Fills the rows now that linkContainer has been looked up; an earlier call from
        // showPlaySources does nothing while the container is still null.
        rebuildLinkViews();
    }

    /**
     * Stores the sources, picks the preselected row and shows the dialog. appId and playSourceList
     * must be non-null, since appId.equals and size() are called on them.
     */
    public void showPlaySources(
            FragmentManager manager, String tag, String appId, List<MoviePlaySourceInfo> playSourceList, List<String> playSourceLabels) {
        this.playSourceList = playSourceList;
        this.playSourceLabels = playSourceLabels;
        for (int i = 0; i < this.playSourceList.size(); i++) {
            MoviePlaySourceInfo val = this.playSourceList.get(i);
            if(val != null){
                // Compares as strings: a source whose getAppId() is 5 becomes "5" and matches
                // appId "5". Null entries are skipped, and if several entries match, the last one
                // wins.
                if(appId.equals(""+val.getAppId())){
                    selectedIndex = i;
                }
            }
        }
        // Skipped while the views are not built yet; it only redraws when linkContainer already
        // exists.
        rebuildLinkViews();
        show(manager, tag);
    }

    // 重建频道列表视图
    private void rebuildLinkViews() {
        if (linkContainer != null) {
            linkContainer.removeAllViews();
            for (int i = 0; i < playSourceList.size(); i++) {
                final MoviePlaySourceInfo info = playSourceList.get(i);
                final View item = layoutInflater.inflate(FilmResources.LayoutRes.dialog_switch_link_item, null, false);
                final ImageView logoView = item.findViewById(FilmResources.IdRes.iv_logo_will_play_dialog);
                final TextView nameView = item.findViewById(FilmResources.IdRes.tv_app_name_will_play_dialog);
                final RelativeLayout chooseBtn = item.findViewById(FilmResources.IdRes.rl_choose_btn);
                final RelativeLayout checkedBtn = item.findViewById(FilmResources.IdRes.rl_checked_btn);
                final int index = i;
                nameView.setText(info.getAppName());
                // Loads the logo as a center-cropped bitmap, skipping Glide's memory cache while
                // keeping both original and resized images in the disk cache.
                Glide.with(getHostContext()).load(info.getImgbig()).asBitmap().skipMemoryCache(true).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(logoView);
                if (selectedIndex == index) {
                    chooseBtn.setVisibility(View.GONE);
                    checkedBtn.setVisibility(View.VISIBLE);
                } else {
                    chooseBtn.setVisibility(View.VISIBLE);
                    checkedBtn.setVisibility(View.GONE);
                }
                // Order matters: the listener hears the id first, then selectLink writes it into
                // playResult, and only then does dismiss read playResult to decide on navigation.
                chooseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSourceSelectedListener != null){
                            onSourceSelectedListener.onAppIdSelected(info.getAppId());
                        }
                        selectLink(index);
                        dismiss();
                    }
                });
                linkContainer.addView(item);
            }
        }
    }

    // 选中某个link
    private void selectLink(int linkIndex) {
        changeCount++;
        if (linkContainer != null) {
            for (int i = 0; i < linkContainer.getChildCount(); i++) {
                final MoviePlaySourceInfo info = playSourceList.get(i);
                View item = linkContainer.getChildAt(i);
                ImageView logoView = item.findViewById(FilmResources.IdRes.iv_logo_will_play_dialog);
                TextView nameView = item.findViewById(FilmResources.IdRes.tv_app_name_will_play_dialog);
                final RelativeLayout chooseBtn = item.findViewById(FilmResources.IdRes.rl_choose_btn);
                final RelativeLayout checkedBtn = item.findViewById(FilmResources.IdRes.rl_checked_btn);
                final int index = i;
                nameView.setText(info.getAppName());
                Glide.with(getHostContext()).load(info.getImgbig()).asBitmap().skipMemoryCache(true).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(logoView);
                if (linkIndex == i) {
                    userChoseLink = true;
                    playResult.setAppId(String.valueOf(info.getAppId()));
                    chooseBtn.setVisibility(View.GONE);
                    checkedBtn.setVisibility(View.VISIBLE);
                } else {
                    chooseBtn.setVisibility(View.VISIBLE);
                    checkedBtn.setVisibility(View.GONE);
                }
                chooseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedAppId = info.getAppId();
                        if (onSourceSelectedListener != null) {
                            onSourceSelectedListener.onAppIdSelected(selectedAppId);
                        }
                        selectLink(index);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Runs for the cancel button and after a row is chosen. It resets userChoseLink, and when
     * MyAppInfo.isLowPlayer accepts playResult's app id, it queues a task that opens the
     * "/module_control/control" route and shows a toast, unless the result's package name is
     * "com.starcor.mango".
     */
    @Override
    public void dismiss() {
        userChoseLink = false;
        String appId = playResult.getAppId();
        if (MyAppInfo.isLowPlayer(appId)) {
            // Posted rather than run directly, so on the main thread it runs only after this call,
            // including super.dismiss(), has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.equals(playResult.getPackageName(), "com.starcor.mango")) {
                        ARouter.getInstance().build("/module_control/control").navigation();
                        ToastUtils.showToast(AppContext.mContext, "请点击OK全屏播放");
                    }
                }
            });
        }
        super.dismiss();
    }

    public void setOnSourceSelectedListener(ChoosePlayLinkDialog.OnPlaySourceSelectedListener listener) {
        onSourceSelectedListener = listener;
    }
}
