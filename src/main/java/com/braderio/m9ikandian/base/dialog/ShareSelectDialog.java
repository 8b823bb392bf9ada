package com.braderio.m9ikandian.base.dialog;

import android.os.Bundle;
import android.view.View;

import com.braderio.m9ikandian.base.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The bottom panel that shares a web page (title, text, link and image) to WeChat, QQ or Weibo
 * through the Umeng share SDK, or is cancelled.
 */
public class ShareSelectDialog extends BaseBottomDialog implements View.OnClickListener {
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_TEXT = "extra_text";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_IMG = "extra_img";
    private static final String EXTRA_SHARE_APP = "extra_share_app";

    private UMShareListener shareListener;

    public static ShareSelectDialog newInstance(String title, String text, String url, String img) {
        return newInstance(title, text, url, img, false);
    }

    /**
     * shareApp (guess) marks the share of the app itself; the shared page is built the same way.
     */
    public static ShareSelectDialog newInstance(String title, String text, String url, String img, boolean shareApp) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_TEXT, text);
        args.putString(EXTRA_URL, url);
        args.putString(EXTRA_IMG, img);
        args.putBoolean(EXTRA_SHARE_APP, shareApp);
        ShareSelectDialog dialog = new ShareSelectDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setShareListener(UMShareListener listener) {
        shareListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_select;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_weixin_share_select).setOnClickListener(this);
        findView(R.id.tv_qq_share_select).setOnClickListener(this);
        findView(R.id.tv_sina_share_select).setOnClickListener(this);
        findView(R.id.tv_cancel_share_select).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_weixin_share_select) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.tv_qq_share_select) {
            share(SHARE_MEDIA.QQ);
        } else if (id == R.id.tv_sina_share_select) {
            share(SHARE_MEDIA.SINA);
        }
        dismiss();
    }

    private void share(SHARE_MEDIA platform) {
        Bundle args = getArguments();
        UMWeb web = new UMWeb(args.getString(EXTRA_URL));
        web.setTitle(args.getString(EXTRA_TITLE));
        web.setDescription(args.getString(EXTRA_TEXT));
        web.setThumb(new UMImage(getActivity(), args.getString(EXTRA_IMG)));
        new ShareAction(getActivity()).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
    }
}
