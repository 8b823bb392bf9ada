/*
 * Serializable holder pairing a string of play links with a list of PlayLinksInfo entries and a
 * description string, each read and written through plain accessors.
 */
package fm.jiecao.jcvideoplayer_lib.component.bean;

import java.io.Serializable;
import java.util.List;

public class PlaySourceInfo implements Serializable {
	private String playLinks;
	private List<PlayLinksInfo> link;
	private String retDesc;

	public String getPlayLinks() {
		return playLinks;
	}

	public void setPlayLinks(String playLinks) {
		this.playLinks = playLinks;
	}

	public List<PlayLinksInfo> getLink() {
		return link;
	}

	/**
	 * Stores the caller's list reference as is, and getLink returns that same reference.
	 * Serializing this object also serializes every element of the list.
	 */
	public void setLink(List<PlayLinksInfo> link) {
		this.link = link;
	}

	public String getRetDesc() {
		return retDesc;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}
}
