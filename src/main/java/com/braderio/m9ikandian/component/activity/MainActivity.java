package com.braderio.m9ikandian.component.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.PushManager;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.component.service.InitPushService;
import com.braderio.m9ikandian.component.service.MyIntentService;
import com.braderio.m9ikandian.module.film.component.fragment.FilmHomePageFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.FindFragment;
import com.braderio.m9ikandian.module.me.activity.PlayRecordActivity;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;
import com.braderio.m9ikandian.module.tv.fragment.MyTvFragment;

/**
 * 首页: the bottom tabs and the root fragment of the chosen tab. Other modules read and change its
 * state through MainServiceImpl (route /module_app/main_service), which finds it as the current
 * activity.
 *
 * A tab is joined with its root fragment: a RadioButton in rg_tab_main_ac and a case in
 * createTabFragment for that button's id.
 */
@Route(path = "/app/main")
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;

    /**
     * Root fragments by the id of their tab's button, made on the first switch to the tab.
     */
    private SparseArray<Fragment> tabFragments = new SparseArray<>();

    private int currentTab = View.NO_ID;

    /**
     * The home tabs' JSON handed on by the splash screen (extra_tabinfos); null when it had none,
     * and the film page then asks the backend itself.
     */
    private String tabInfos;

    private boolean canSearch;

    private boolean displayFind;

    /**
     * Number of unread messages, shown on the "my" tab.
     */
    private int selectSum;

    /**
     * The record and collection pages' "to the home page" link closes them and comes back here to
     * the first tab.
     */
    private BroadcastReceiver toHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFirstTab();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, which re-attaches saved fragments: they reach this
        // screen through the current activity.
        AppContext.getInstance().setCurrentActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        tabGroup = findView(R.id.rg_tab_main_ac);
        tabGroup.setOnCheckedChangeListener(this);
        readIntentExtras(getIntent());
        registerReceiver(toHomeReceiver, new IntentFilter(PlayRecordActivity.ACTION_RESULT_PLAYRECORD));
        PushManager.getInstance().initialize(this.getApplicationContext(), InitPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyIntentService.class);
        if (tabGroup.getCheckedRadioButtonId() == View.NO_ID) {
            showFirstTab();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(toHomeReceiver);
        super.onDestroy();
    }

    /**
     * singleTask: a screen that opens the main screen again (the brand help page, the connect
     * popup) brings this one back with its extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras(intent);
    }

    protected void readIntentExtras(Intent intent) {
        if (intent.hasExtra("extra_tabinfos")) {
            tabInfos = intent.getStringExtra("extra_tabinfos");
        }
        canSearch = intent.getBooleanExtra("extra_can_search", canSearch);
        if (intent.getBooleanExtra("com.action.changepagerbocast", false)) {
            showFirstTab();
        }
    }

    private void showFirstTab() {
        if (tabGroup.getChildCount() > 0) {
            tabGroup.check(tabGroup.getChildAt(0).getId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchTab(checkedId);
    }

    /**
     * Shows the tab's root fragment and hides the one shown before, so each tab keeps its state.
     */
    private void switchTab(int tabId) {
        if (tabId == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment next = tabFragments.get(tabId);
        if (next == null) {
            next = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabId));
            if (next != null) {
                tabFragments.put(tabId, next);
            }
        }
        if (next == null) {
            next = createTabFragment(tabId);
            if (next == null) {
                return;
            }
            tabFragments.put(tabId, next);
            transaction.add(R.id.fr_content_main_ac, next, String.valueOf(tabId));
        } else {
            transaction.show(next);
        }
        Fragment current = tabFragments.get(currentTab);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.commitAllowingStateLoss();
        currentTab = tabId;
    }

    /**
     * The root fragment of the tab whose button has this id.
     */
    private Fragment createTabFragment(int tabId) {
        switch (tabId) {
            case R.id.rb_film_tab_main_ac:
                Fragment film = new FilmHomePageFragment();
                Bundle filmArgs = new Bundle();
                filmArgs.putBoolean("showHotspot", !getIntent().getBooleanExtra("extra_skip_hotspot", false));
                film.setArguments(filmArgs);
                return film;
            case R.id.rb_find_tab_main_ac:
                return new FindFragment();
            case R.id.rb_tv_tab_main_ac:
                return new MyTvFragment();
            case R.id.rb_my_tab_main_ac:
                return new FragmentMy();
            default:
                return null;
        }
    }

    public String getTabInfosJson() {
        return tabInfos;
    }

    public boolean canSearch() {
        return canSearch;
    }

    public void setCanSearch(boolean canSearch) {
        this.canSearch = canSearch;
    }

    public boolean isDisplayFind() {
        return displayFind;
    }

    public void setDisplayFind(boolean displayFind) {
        this.displayFind = displayFind;
    }

    /**
     * Opens the TV's screen on the phone (reverse casting), sliding up over this screen.
     */
    public void playEnterAnimation() {
        ARouter.getInstance().build("/module_mirror/mirror").navigation(this);
        overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
    }

    public void setSelectSum(int selectSum) {
        this.selectSum = selectSum;
        RadioButton myTab = findView(R.id.rb_my_tab_main_ac);
        myTab.setText(selectSum > 0 ? getString(R.string.me_tab_my_sum, selectSum) : getString(R.string.me_tab_my));
    }
}
