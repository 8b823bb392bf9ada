/*
 * Holds the metadata of the video playing on the TV, decoded from JSON text into string fields and
 * read back through getters. paramDecode fills the fields with optString, so a key missing from
 * the text gives an empty string rather than null. Each successful decode overwrites the earlier
 * values. paramPreEncode returns null, so this object is only read from incoming text and is never
 * encoded for sending. The playback screen takes the name, year, type, area, actor, title, cover
 * image, length, relevance state and local links from it.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvPlayVideoInfoResp extends BasePacket {

	private String id;
	private String shortVideoLinks;
	private String author;
	private String title;
	private String videoPlayCount;
	private String videoCover;
	private String source;
	/**
	 * Text in minutes:seconds form such as "12:34". The playback screen shows it as it is and
	 * turns it into 754 seconds for the seek bar maximum.
	 */
	private String videoLength;
	private String authorHead;
	private String relevanceState; // 是否有该视频 0 无 1 有
	private String comments;
	private String relationId;
	/**
	 * Base of the movie detail address; the playback screen appends "&fastPlay=1" to it.
	 */
	private String localLinks;
	private String sourceId;
	private String wantsee;
	private String playLinks;
	/**
	 * Cover image address that the playback screen loads into its cover view.
	 */
	private String videoImg;
	private String videoName;
	private String videoArea;
	private String videoYear;
	private String videoType;
	/**
	 * When this is empty, the playback screen shows "主演 不详" in place of an actor list.
	 */
	private String videoActor;
	private String existCell;
	private String getState; //是否购买
	private String upDown; //是否上线
	private String taoTVConfig;
	private String realPlayUrl;
	private String poltId;


	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String str) {
		try {
			// Text that is not a JSON object throws here and leaves every field as it was. The
			// exception is printed and the method still returns false.
			JSONObject jsonObject = new JSONObject(str);
			// optString yields "" for a missing key, so none of the fields set below becomes null
			// through this path.
			id = jsonObject.optString("id");
			shortVideoLinks = jsonObject.optString("shortVideoLinks");
			author = jsonObject.optString("author");
			title = jsonObject.optString("title");
			videoPlayCount = jsonObject.optString("videoPlayCount");
			videoCover = jsonObject.optString("videoCover");
			source = jsonObject.optString("source");
			videoLength = jsonObject.optString("videoLength");
			authorHead = jsonObject.optString("authorHead");
			relevanceState = jsonObject.optString("relevanceState");
			comments = jsonObject.optString("comments");
			relationId = jsonObject.optString("relationId");
			localLinks = jsonObject.optString("localLinks");
			sourceId = jsonObject.optString("sourceId");
			wantsee = jsonObject.optString("wantsee");
			playLinks = jsonObject.optString("playLinks");
			videoImg = jsonObject.optString("videoImg");
			videoName = jsonObject.optString("videoName");
			videoArea = jsonObject.optString("videoArea");
			videoYear = jsonObject.optString("videoYear");
			videoType = jsonObject.optString("videoType");
			videoActor = jsonObject.optString("videoActor");
			existCell = jsonObject.optString("existCell");
			getState = jsonObject.optString("getState");
			taoTVConfig = jsonObject.optString("taoTVConfig");
			realPlayUrl = jsonObject.optString("realPlayUrl");
			poltId = jsonObject.optString("poltId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// false is returned on success and on failure alike, so the result does not show whether
		// the fields changed.
		return false;
	}

	/**
	 * The getters and setters below only read and write the matching field. The setters let other
	 * code build or adjust an instance without decoding JSON.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShortVideoLinks() {
		return shortVideoLinks;
	}

	public void setShortVideoLinks(String shortVideoLinks) {
		this.shortVideoLinks = shortVideoLinks;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoPlayCount() {
		return videoPlayCount;
	}

	public void setVideoPlayCount(String videoPlayCount) {
		this.videoPlayCount = videoPlayCount;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * The playback screen splits this on ':' and reads only the first two parts as minutes and
	 * seconds.
	 */
	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public String getAuthorHead() {
		return authorHead;
	}

	public void setAuthorHead(String authorHead) {
		this.authorHead = authorHead;
	}

	/**
	 * The playback screen compares this with "1" to decide whether its info panel and relation tip
	 * are visible.
	 */
	public String getRelevanceState() {
		return relevanceState;
	}

	public void setRelevanceState(String relevanceState) {
		this.relevanceState = relevanceState;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	/**
	 * The playback screen appends "&fastPlay=1" to this to build both detail addresses it passes
	 * on.
	 */
	public String getLocalLinks() {
		return localLinks;
	}

	public void setLocalLinks(String localLinks) {
		this.localLinks = localLinks;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getWantsee() {
		return wantsee;
	}

	public void setWantsee(String wantsee) {
		this.wantsee = wantsee;
	}

	public String getPlayLinks() {
		return playLinks;
	}

	public void setPlayLinks(String playLinks) {
		this.playLinks = playLinks;
	}


	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoArea() {
		return videoArea;
	}

	public void setVideoArea(String videoArea) {
		this.videoArea = videoArea;
	}

	public String getVideoYear() {
		return videoYear;
	}

	public void setVideoYear(String videoYear) {
		this.videoYear = videoYear;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * The playback screen tests this with TextUtils.isEmpty before building the actor line.
	 */
	public String getVideoActor() {
		return videoActor;
	}

	public void setVideoActor(String videoActor) {
		this.videoActor = videoActor;
	}

	public String getExistCell() {
		return existCell;
	}

	public void setExistCell(String existCell) {
		this.existCell = existCell;
	}

	public String getGetState() {
		return getState;
	}

	public void setGetState(String getState) {
		this.getState = getState;
	}

	public String getUpDown() {
		return upDown;
	}

	public void setUpDown(String upDown) {
		this.upDown = upDown;
	}

	public String getTaoTVConfig() {
		return taoTVConfig;
	}

	public void setTaoTVConfig(String taoTVConfig) {
		this.taoTVConfig = taoTVConfig;
	}

	public String getRealPlayUrl() {
		return realPlayUrl;
	}

	public void setRealPlayUrl(String realPlayUrl) {
		this.realPlayUrl = realPlayUrl;
	}

	public String getPoltId() {
		return poltId;
	}

	public void setPoltId(String poltId) {
		this.poltId = poltId;
	}
}
