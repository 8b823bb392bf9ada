/*
 * Plays the highlight clips of a video in an embedded player, with a selectable list below it.
 * initPage reads the starting clip id and the videoId, loadContent wires the list and requests the
 * clips through HomeApiProxy, and onSuccess hands the TidbitsModel to showTidbits. Playing a clip
 * scrolls the list to it, fetches the clip's page with Jsoup on a background thread, reads the
 * video source from that page and starts the player on the UI thread. Selecting an item or the
 * player's aac callback moves currentIndex and plays again.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.component.adapter.TidbitsAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.g;

import java.io.IOException;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 精彩花絮
 */
public class MovieTidbitsActivity extends BaseActivity
      implements View.OnClickListener, ResultCallback,
      TidbitsAdapter.OnTidbitsSelectedListener, JCVideoPlayerStandard.a_2 {

   private static final String LOG_TAG = "MovieTidbitsActivity";

   /**
    * Id of the clip to start with, matched against the list items in showTidbits.
    */
   private String id;
   /**
    * Video whose clips are requested.
    */
   private String videoId;
   private RecyclerView recyclerView;
   private TidbitsAdapter adapter;
   private TextView sizeText;
   private JCVideoPlayerStandard player;
   /**
    * Clips from the last successful request; null until then, so playAt must not run before
    * showTidbits.
    */
   private List<TidbitsModel.ListBean> list;
   /**
    * Index of the clip playing now, shared by the adapter highlight and the advance in aac.
    */
   private int currentIndex;

   @Override
   public int getLayoutResId() {
      return R.layout.activity_movie_tidbits;
   }

   @Override
   public void initPage(@Nullable Bundle savedInstanceState) {
      Intent intent = getIntent();
      id = intent.getStringExtra("id");
      videoId = intent.getStringExtra("videoId");


      initViews();
      loadContent();
   }

   @Override
   protected View createTitleBar() {
      // disable the title.
      return null;
   }

   private void initViews() {
      player = (JCVideoPlayerStandard) findView(R.id.video_player);
      recyclerView = (RecyclerView) findView(R.id.rv_movie_tidbits);
      findView(R.id.iv_back_btn).setOnClickListener(this);
      sizeText = (TextView) findView(R.id.tv_tidbits_list_size);
   }

   private void loadContent() {
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      player.ahQ();
      adapter = new TidbitsAdapter(this);
      recyclerView.setAdapter(adapter);
      adapter.setOnTidbitsSelectedListener(this);

      // The result comes back to this activity through onSuccess or onError.
      new HomeApiProxy(VideoRepository.getInstance())
            .getTidbits(videoId, this);
      player.setOnPlayStatusListener(this);
   }

   @Override
   public void onStop() {
      super.onStop();
      if (player != null) {
         player.ahl();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      g.ahw();
   }


   /**
    * called when the interface loaded successfully.
    */
   @Override
   public void onSuccess(Object result) {
      TidbitsModel model = (TidbitsModel) result;
      showTidbits(model);
   }

   /**
    * called when the interface loading failed.
    */
   @Override
   public void onError(int errorNo, String strMsg) {

   }

   /**
    * show the result list in the view.
    */
   public void showTidbits(TidbitsModel model) {
      // A missing model or list leaves the screen empty.
      if (model == null) return;
      list = model.getList();
      if (list == null) return;

      // Starts at the item whose id matches id. The last match wins and 0 is used when none match,
      // so ids [a, b, c] with id b give index 1.
      currentIndex = 0;
      for (int i = 0; i < list.size(); i++) {
         if (TextUtils.equals(list.get(i).getId(), id)) {
            currentIndex = i;
         }
      }

      // Shows the item count inside the tidbits_size string.
      sizeText.setText(String
            .format(getString(R.string.tidbits_size),
                  list.size() + ""));

      adapter.setData(list, currentIndex);

      playAt(currentIndex);
   }

   /**
    * called when the item is selected, will launch the selected tidbits page.
    */
   @Override
   public void onItemSelected(int position) {
      // Redraws the previously current row before the index changes.
      adapter.notifyItemChanged(currentIndex);
      currentIndex = position;
      // list is null until a request has succeeded, so before that a selection does not start
      // playback.
      if (list != null) {
         playAt(position);
      }
   }


   /**
    * launch the tidibits page at the position.
    */
   private void playAt(final int position) {
      // g.dxl is true only for the last position, for example position 4 of a five-item list.
      if (position == list.size() - 1) {
         g.dxl = true;
      } else {
         g.dxl = false;
      }
      recyclerView.smoothScrollToPosition(position);
      // Jsoup fetches over the network, which Android does not allow on the main thread, so each
      // call loads on a new thread.
      new Thread(new Runnable() {
         @Override
         public void run() {
            loadAndPlay(list.get(position).getPlayUrl(),
                  list.get(position).getTitle());
         }
      }).start();
   }

   /**
    * load and play the video.
    *
    * @param url - the url of the detail page.
    */
   private void loadAndPlay(String url, final String title) {
      // When the stored net status is 4 and the show flag is set, player.ahB runs and the flag is
      // cleared, so later loads skip it.
      if (fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getNetStatus(MovieTidbitsActivity.this) == 4 &&
            fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getShowFlag(MovieTidbitsActivity.this)) {
         player.ahB();
         fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setShowFlag(MovieTidbitsActivity.this, false);
      }
      Connection connection = Jsoup.connect(url);
      Document document = null;
      try {
         // On IOException document stays null and nothing is played.
         document = connection.get();
      } catch (IOException e) {
         e.printStackTrace();
      }

      if (document != null) {
         // Takes the src of the source element inside .video-js under #movie_player; Jsoup returns
         // an empty string when there is none.
         final String playUrl = document.select("#movie_player .video-js source")
               .attr("src");
         Log.d(LOG_TAG, " play url = " + playUrl);
         // The player calls are made back on the UI thread.
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
               player.ahx();
               player.y(playUrl, title);
               player.ahy();
            }
         });
      }
   }

   @Override
   public void aac() {
      // Moves to the next clip. At the end, for example index 2 of three items, currentIndex
      // becomes 3, fails the check, and nothing plays.
      int prev = currentIndex;
      currentIndex++;
      if (currentIndex < list.size()) {
         adapter.setPosition(currentIndex);
         adapter.notifyItemChanged(prev);
         adapter.notifyItemChanged(currentIndex);
         playAt(currentIndex);
      }
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.iv_back_btn) {
         finish();
      }
   }
}
