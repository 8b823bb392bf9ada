/*
 * Tells the user how a Umeng social share ended: success, failure and cancel each show a long
 * toast on the stored context, success also logs the platform, and the start callback does
 * nothing.
 */
package com.braderio.m9ikandian.share;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;

public class ShareListener implements UMShareListener{

    public Context mContext;
    /**
     * The context is kept for the listener's lifetime and is what the three toasts are shown on.
     */
    public ShareListener(Context context){
        mContext = context;
    }

    @Override
    public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(mContext,"分享成功",Toast.LENGTH_LONG).show();
        Log.e("UMShareListener", "onResult: "+platform.toString() );
    }

    @Override
    public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable throwable) {
        Toast.makeText(mContext,"分享失败",Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(mContext,"取消分享",Toast.LENGTH_LONG).show();
    }
}
