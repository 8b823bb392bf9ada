/*
 * Shows a list of images passed in the intent as a four-column grid and hands the adapter's
 * current list back to the caller when leaving. When the adapter's list is empty on back, a
 * confirm dialog appears instead. Confirming it stops and clears UpnpPlayer, turns off slideshow
 * and sequential play, and finishes every activity in ActivityStack.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.util.ActivityStack;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.ImageListAdapter;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnpConnect;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;

import java.util.ArrayList;

public class UpnpImageListActivity extends BaseActivity implements View.OnClickListener, DialogUpnpConnect.OnDialogClickListener {

    /**
     * This code is passed to setResult together with the list when the activity closes normally.
     */
    public static int resultCode = 3031;
    private ArrayList<IconifiedText> imageList = new ArrayList<IconifiedText>();
    private ImageListAdapter imageAdapter;
    private RecyclerView recyclerView;
    private DialogUpnpConnect backDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_upnp_list_activity;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        imageList.clear();
        ArrayList<IconifiedText> list = getIntent().getParcelableArrayListExtra("list");
        // The caller must pass the "list" extra; if it is missing, addAll throws.
        imageList.addAll(list);
        initViews();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_upnp_images_videos);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageListAdapter(this, imageList);
        recyclerView.setAdapter(imageAdapter);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    private void handleBackRequest() {
        // The list is read back from the adapter, so the result and the empty check use the
        // adapter's current contents.
        imageList = imageAdapter.getData();
        if (imageList.size() == 0) {
            backDialog = new DialogUpnpConnect();
            // The dialog only registers this activity as its listener, and onDialogClick does not
            // check which button was pressed.
            backDialog.setTexts(getString(R.string.back_tips), getString(R.string.back_tips_content),
                    getString(R.string.cancel), getString(R.string.confirm));
            backDialog.setListener(this);
            backDialog.show(getSupportFragmentManager(), "");
        } else {
            Intent intent = new Intent();
            intent.putExtra("list", imageList);
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    public void onDialogClick(View view) {
        // The playback state is reset before all activities are closed, so no slideshow or
        // sequential play continues afterwards.
        UpnpPlayer.getInstance().stopAndClear();
        UpnpPlayer.getInstance().slideshowEnabled = false;
        UpnpPlayer.getInstance().sequentialPlay = false;
        ActivityStack.getInstance().finishAll();
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBackRequest();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            handleBackRequest();
        }
    }
}
