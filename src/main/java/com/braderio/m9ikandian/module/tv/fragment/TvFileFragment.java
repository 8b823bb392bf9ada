/*
 * Shows how the TV's storage splits between music, video, images, apk files and everything else,
 * and opens a separate activity for each file category. setupView sends a TvFileReq and registers
 * the fragment as a packet listener; when a reply of that type arrives, onPacket fills the texts
 * and the MemoryIndicator. Until then only the calculating text is visible, and onDestroy removes
 * the listener.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.activity.TvApkActivity;
import com.braderio.m9ikandian.module.tv.activity.TvFileListActivity;
import com.braderio.m9ikandian.module.tv.activity.TvImageActivity;
import com.braderio.m9ikandian.module.tv.activity.TvMusicActivity;
import com.braderio.m9ikandian.module.tv.activity.TvVideoActivity;
import com.braderio.m9ikandian.module.tv.view.MemoryIndicator;

import java.math.BigDecimal;

/**
 * 类描述:文件管理
 */
public class TvFileFragment extends BaseFragment implements
		View.OnClickListener, PacketListener {

	private MemoryIndicator memoryIndicator;
	private TextView calculatingText, availableText, totalText;
	private TextView musicPercentText, videoPercentText, imagePercentText, apkPercentText, otherPercentText;
	private RelativeLayout allFilesLayout;
	private TextView imageSizeText, videoSizeText, apkSizeText, musicSizeText;

	@Override
	public int getLayoutResId() {
		return TvR.LayoutRes.fragment_tv_file;
	}

	@Override
	public void setupView(View view, @Nullable Bundle savedInstanceState) {
		initViews();
		initData();
	}

	private void initViews() {
		memoryIndicator = (MemoryIndicator) findView(TvR.IdRes.mi_tv_file_fragment);
		calculatingText = (TextView) findView(TvR.IdRes.tv_file_calculating);
		// The calculating text stays until onPacket replaces it with the available and total
		// texts.
		calculatingText.setVisibility(View.VISIBLE);
		availableText = (TextView) findView(TvR.IdRes.tv_file_available);
		availableText.setVisibility(View.GONE);
		totalText = (TextView) findView(TvR.IdRes.tv_file_used);
		totalText.setVisibility(View.GONE);

		musicPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_music);
		videoPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_video);
		imagePercentText = (TextView) findView(TvR.IdRes.tv_file_percent_image);
		apkPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_apk);
		otherPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_other);

		imageSizeText = (TextView) findView(TvR.IdRes.tv_image_size);
		videoSizeText = (TextView) findView(TvR.IdRes.tv_video_size);
		apkSizeText = (TextView) findView(TvR.IdRes.tv_apk_size);
		musicSizeText = (TextView) findView(TvR.IdRes.tv_music_size);

		allFilesLayout = (RelativeLayout) findView(TvR.IdRes.rl_all_file);
		allFilesLayout.setOnClickListener(this);
		findView(TvR.IdRes.rl_file_image).setOnClickListener(this);
		findView(TvR.IdRes.rl_file_apk).setOnClickListener(this);
		findView(TvR.IdRes.rl_file_video).setOnClickListener(this);
		findView(TvR.IdRes.rl_file_music).setOnClickListener(this);

	}

	private void initData() {
		ConnectionManager.getInstance().sendPacket(new TvFileReq());
		ConnectionManager.getInstance().addPacketListener(this);
	}

	@Override
	public void onDestroy() {
		// Unregistering here stops later replies from reaching the views of a destroyed fragment.
		ConnectionManager.getInstance().removePacketListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == TvR.IdRes.rl_all_file) {
			startActivity(new Intent(getContext(), TvFileListActivity.class));
		} else if (vId == TvR.IdRes.rl_file_apk) {
			startActivity(new Intent(getContext(), TvApkActivity.class));
		} else if (vId == TvR.IdRes.rl_file_image) {
			startActivity(new Intent(getContext(), TvImageActivity.class));
		} else if (vId == TvR.IdRes.rl_file_video) {
			startActivity(new Intent(getContext(), TvVideoActivity.class));
		} else if (vId == TvR.IdRes.rl_file_music) {
			startActivity(new Intent(getContext(), TvMusicActivity.class));
		}
	}

	@Override
	public void onPacket(BasePacket packet) {
		// Only packets with control type REQUST_TV_FILE_MANAGER are cast to TvFileReq and shown;
		// every other packet is ignored.
		if (packet.getCtrlType() == PacketFactory.REQUST_TV_FILE_MANAGER) {
			TvFileReq fileReq = (TvFileReq) packet;
			calculatingText.setVisibility(View.GONE);
			availableText.setVisibility(View.VISIBLE);
			totalText.setVisibility(View.VISIBLE);
			availableText.setText("可用: " + fileReq.availableMemory);
			totalText.setText("总计: " + fileReq.totalMemory);

			// Ratios are fractions of the storage, so each is multiplied by 100 first, e.g. a
			// pictureRatio of 0.2534 shows as 25.3%.
			String percentImage = formatPercent(fileReq.pictureRatio * 100);
			String percentVideo = formatPercent(fileReq.videoRatio * 100);
			String percentMusic = formatPercent(fileReq.musicRatio * 100);
			String percentApk = formatPercent(fileReq.apkRatio * 100);
			// The other share is what the four ratios leave of the whole: 0.1, 0.2, 0.3 and 0.1
			// leave 0.3, shown as 30.0%; if they sum above 1 the value shown is negative.
			String percentOther = formatPercent((1 - fileReq.musicRatio - fileReq.videoRatio - fileReq.pictureRatio
					- fileReq.apkRatio) * 100);

			musicPercentText.setText(percentMusic);
			videoPercentText.setText(percentVideo);
			imagePercentText.setText(percentImage);
			apkPercentText.setText(percentApk);
			otherPercentText.setText(percentOther);

			// The indicator gets the raw fractions, not percentages, and no separate value for the
			// other share.
			memoryIndicator.setRatios(fileReq.musicRatio, fileReq.videoRatio,
					fileReq.pictureRatio, fileReq.apkRatio);

			// The count goes into the label as text, e.g. pictureNum 42 gives 图片(42).
			imageSizeText.setText(String.format("图片(%s)", (fileReq.pictureNum + "")));
			videoSizeText.setText(String.format("视频(%s)", (fileReq.videoNum + "")));
			apkSizeText.setText(String.format("安装包(%s)", (fileReq.apkNum + "")));
			musicSizeText.setText(String.format("音乐(%s)", (fileReq.musicNum + "")));

		}
	}

	private String formatPercent(double p) {
		// Building from Double.toString makes rounding work on the shortest decimal form rather
		// than the exact binary value that new BigDecimal(double) keeps; HALF_UP to one place
		// turns 12.35 into 12.4 and keeps 7.0 as 7.0.
		BigDecimal bd = new BigDecimal(Double.toString(p));
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		return bd.toPlainString() + "%";
	}
	
}
