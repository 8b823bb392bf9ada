package com.braderio.m9ikandian.base.widget.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;
import com.bumptech.glide.Glide;

/**
 * The in-app push banner: the push's image and ticker, and a close button. A click on the banner
 * goes to {@link PushListener#onPushClick}, the close button to {@link PushListener#onDismiss}.
 */
public class PushView extends LinearLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView tickerView;
    private PushListener listener;
    /**
     * A banner restored when a screen resumes is given no type, so it stays empty and a click
     * opens the message list.
     */
    private String msgType = "";
    private String ticker;
    private String imgUrl;

    public PushView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_push_view, this, true);
        imageView = (ImageView) findViewById(R.id.iv_img_base_push_view);
        tickerView = (TextView) findViewById(R.id.tv_ticker_base_push_view);
        findViewById(R.id.tv_close_base_push_view).setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setPushListener(PushListener listener) {
        this.listener = listener;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void updateContent(String ticker, String imgUrl) {
        this.ticker = ticker;
        this.imgUrl = imgUrl;
        tickerView.setText(ticker);
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(getContext()).load(imgUrl).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_close_base_push_view) {
            listener.onDismiss();
        } else {
            listener.onPushClick(msgType, ticker, imgUrl, null);
        }
    }

    public interface PushListener {
        void onDismiss();

        /**
         * data is the ticker and url the image of the push; the banner knows no message id, so
         * msgId is null.
         */
        void onPushClick(String msgType, String data, String url, String msgId);
    }
}
