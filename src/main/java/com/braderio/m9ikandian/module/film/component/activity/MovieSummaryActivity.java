/*
 * Hosts a film web page whose JavaScript bridge shows and hides a full-screen loading view, and
 * offers the casting guide popup when the TV connection goes idle. initPage reads the URL,
 * initViews installs the FilmJsBridge and loads the page, and then the popup is created. Each
 * loading request goes through a 200 ms delayed post on the main handler before the view is
 * inflated on first use and toggled. The connection listener lives from onStart to onStop, so the
 * popup only appears while the activity is visible.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.util.net.NetworkUtils;

public class MovieSummaryActivity extends BaseActivity implements
      ConnectStateListener {

   private String url;
   private WebComponent webComponent;
   private View topPopView;
   /**
    * Created along with the activity on the main thread, so runnables posted here run on the UI
    * thread.
    */
   private Handler mHandler = new Handler();
   private TipPopup castPopup;
   /**
    * Inflated on first use by toggleLoading and null until then.
    */
   private View loadingView;

   @Override
   public int getLayoutResId() {
      return R.layout.activity_movie_summary;
   }

   @Override
   public void initPage(@Nullable Bundle savedInstanceState) {
      Intent intent = getIntent();
      if (intent != null) {
         url = intent.getStringExtra("extra_navigate_url");
      }

      initViews();
      castPopup = new TipPopup(this);

   }

   /**
    * init the web page views and add the jsbridge impl.
    */
   private void initViews() {
      topPopView = findViewById(R.id.view_top_pop);
      webComponent = (WebComponent) findView(R.id.webc_com);
      // Neither branch touches views directly; both reach the UI through mHandler or
      // runOnUiThread.
      webComponent.addPlugin(new FilmJsBridge(this, new JsCallback() {
         @Override
         public Object dispatch(String funcName, String param) {
            if ("showLoadProgress".equals(funcName)) { // show loading view
               showLoading(true);
               mHandler.post(new Runnable() {
                  @Override
                  public void run() {
                     // The toast is skipped while AppGlobals.isMuted is set.
                     if (!AppGlobals.isMuted) {
                        ToastUtils.showToast(MovieSummaryActivity.this,
                              "正在启动点播服务…");
                     }
                  }
               });
            } else if ("hideLoadProgress".equals(funcName)) { // hide loading view
               // Hide goes through runOnUiThread and then the same 200 ms delay, so a hide
               // requested after a show also runs after it.
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     showLoading(false);
                  }
               });
            }
            return null;
         }
      }));

      // No page is loaded when the extra was missing or empty.
      if (!TextUtils.isEmpty(url)) {
         webComponent.loadUrl(url);
      }
   }

   /**
    * display the loading view if needed
    */
   public void showLoading(final boolean visible) {
      // Waits 200 ms before toggling, so a show requested at t=0 makes the view visible at about
      // t=200 ms.
      mHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            toggleLoading(visible);
         }
      }, 200);
   }

   private void toggleLoading(boolean visible) {
      // The first call adds the view to the window, and later calls only change its visibility.
      if (loadingView == null) {
         addLoadingView();
      }

      if (visible) {
         loadingView.setVisibility(View.VISIBLE);
      } else {
         loadingView.setVisibility(View.GONE);
      }
   }

   /**
    * 添加加载视图
    */
   private void addLoadingView() {
      // Inflated without a parent and added to the window over the existing content, filling it
      // and centred.
      loadingView = LayoutInflater.from(this).inflate(
            R.layout.view_loading, null);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      getWindow().addContentView(loadingView, params);
   }

   /**
    * callback to the connection status when the connection changes.
    */
   @Override
   public void onStateChanged(TvConnection.ConnectState state) {
      // Only IDLE is handled: it shows the guide popup anchored at topPopView when nothing is
      // playing, and every other state is ignored.
      switch (state) {
         case IDLE:
            if (!AppGlobals.isPlaying) {
               castPopup.showPopup(topPopView, 0, 0, NetworkUtils.isWifi(this));
            }
            break;
         default:
            break;
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      // Listening only between onStart and onStop keeps the popup from opening while the activity
      // is hidden.
      ConnectionManager.getInstance().addStatusListener(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      ConnectionManager.getInstance().removeStatusListener(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Releases the popup that initPage created.
      if (castPopup != null) {
         castPopup.release();
      }
   }
}
