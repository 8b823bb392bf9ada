/*
 * Top-anchored dialog that loads an image from the URL in its arguments. Once the bitmap is ready,
 * it saves the bitmap as a JPEG in the screenshot directory and hands it to the media store.
 * newInstance packs the URL into the arguments bundle, initViews finds the image view, initData
 * reads the URL back and starts the Glide load, and the ready callback calls saveBitmap. Both
 * listener callbacks return false, so Glide still sets the image or handles the failure itself.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.util.GlideUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogScreenShot extends BaseDialog {
    private static final String EXTRA_URL = "extra_url";

    private ImageView screenShotImage;

    /**
     * The URL may be null; it is stored under EXTRA_URL and read back only in initData.
     */
    public static DialogScreenShot newInstance(@Nullable String bean, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, bean);

        DialogScreenShot fragment = new DialogScreenShot();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window animation is set before the base class builds the view.
        getDialog().getWindow().setWindowAnimations(R.style.AnimTop);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Spans the full width, pinned to the top, with dimAmount 0 so the screen behind is not
        // darkened.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = (float) 0.0;
        window.setAttributes(lp);
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_screen_shot;
    }

    @Override protected void initViews() {
        // A tap outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

        screenShotImage = (ImageView) findView(R.id.iv_screen_shot_image);
    }


    @Override protected void initData() {
        String extra_url = getArguments().getString(EXTRA_URL);

        // onResourceReady also fires when the bitmap comes from the memory cache, so opening the
        // dialog again for the same URL saves another copy under a new name.
        GlideUtils.loadImageWithCache(getActivity(), extra_url, screenShotImage, new RequestListener<String, Bitmap>() {
            @Override public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                e.printStackTrace();
                return false;
            }

            @Override public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Uses the static application context that AppContext.onCreate set, not the
                // fragment's own context.
                saveBitmap(AppContext.mContext, resource);
                return false;
            }
        });
    }

    /**
     * Writes the bitmap at JPEG quality 100 as <millis>.jpg. Two saves in the same millisecond
     * share a name, and the second overwrites the first. A write failure is only printed; the
     * media-store insert and the scan broadcast still run afterwards.
     */
    public static void saveBitmap(Context context, Bitmap bm) {

        File pictureFile = new File(StorageUtils.getScreenshotDir(context));
        if (!pictureFile.exists()) {
            // getScreenshotDir has already created this directory, so this mkdir only acts if it
            // vanished in between.
            pictureFile.mkdir();
        }

        String imageName = System.currentTimeMillis() + ".jpg";

        File file = new File(pictureFile, imageName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //保存图片后发送广播通知更新数据库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), imageName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scan request names the screenshot directory, not the new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pictureFile.getAbsolutePath())));
    }

}
