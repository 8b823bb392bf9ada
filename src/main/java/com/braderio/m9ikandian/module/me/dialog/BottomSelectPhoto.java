/*
 * Bottom sheet offering camera, album or cancel. A tap on camera or album reports the choice to an
 * OnPhotoSelectListener, and any tap on the three options closes the sheet.
 */
package com.braderio.m9ikandian.module.me.dialog;

import android.view.View;

import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.module.me.MeResource;

public class BottomSelectPhoto extends BaseBottomDialog  implements View.OnClickListener{
    private final String LOG_TAG="BottomSelectPhoto";


    public interface OnPhotoSelectListener{
        void onTakeCamera();
        void onSelectAlbum();
    }

    @Override
    protected int getLayoutId() {
        return MeResource.LayoutRes.bottom_select_photo;
    }

    /**
     * This may stay null, in which case clicks only dismiss the sheet.
     */
    private OnPhotoSelectListener listener;

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        // One handler serves all three options and tells them apart by view id in onClick.
        findView(MeResource.IdRes.tv_take_camera_select_photo).setOnClickListener(this);
        findView(MeResource.IdRes.tv_take_album_select_photo).setOnClickListener(this);
        findView(MeResource.IdRes.tv_cancel_select_photo).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MeResource.IdRes.tv_take_camera_select_photo) {
            if (listener != null) listener.onTakeCamera();
        } else if (id == MeResource.IdRes.tv_take_album_select_photo) {
            if (listener != null) listener.onSelectAlbum();
        } else if (id == MeResource.IdRes.tv_cancel_select_photo) {

        }
        // Runs for every click, cancel included, after the listener has returned.
        dismiss();

    }
}
