/*
 * Serializable data holder for one entry with sixteen fields (ids, counts, names, location, links
 * and a status code). It is filled either through the all-arguments constructor or field by field
 * through setters, and toString renders it for logging.
 */
package fm.jiecao.jcvideoplayer_lib.component.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field can make previously serialized instances fail to deserialize.
 */
public class CommentListInfo implements Serializable {
	private int id;
	private String nick;
	private int gender;
	private int radio_fan_number;
	private int level;
	private int online_users;
	private String name;
	private String title;
	private String city;
	private String tag;
	private String homepage;
	private String origin;
	private String portrait;
	private String live_id;
	private String live_url;
	private int status;

	/**
	 * Leaves every int at 0 and every String null, so an instance built this way reads as empty
	 * until the setters are called.
	 */
	public CommentListInfo() {
	}

	/**
	 * Parameters follow the field declaration order one to one and are stored as given, with no
	 * null or range checks. Swapping two adjacent int arguments, such as gender and
	 * radio_fan_number, still compiles.
	 */
	public CommentListInfo(int id, String nick, int gender, int radio_fan_number, int level, int online_users, String name, String title, String city, String tag, String homepage, String origin, String portrait, String live_id, String live_url, int status) {
		this.id = id;
		this.nick = nick;
		this.gender = gender;
		this.radio_fan_number = radio_fan_number;
		this.level = level;
		this.online_users = online_users;
		this.name = name;
		this.title = title;
		this.city = city;
		this.tag = tag;
		this.homepage = homepage;
		this.origin = origin;
		this.portrait = portrait;
		this.live_id = live_id;
		this.live_url = live_url;
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints every field as name=value in declaration order. String fields are wrapped in
		// single quotes, so a null field prints as 'null'.
		return "LiveFoucsInfo{" +
				"id=" + id +
				", nick='" + nick + '\'' +
				", gender=" + gender +
				", radio_fan_number=" + radio_fan_number +
				", level=" + level +
				", online_users=" + online_users +
				", name='" + name + '\'' +
				", title='" + title + '\'' +
				", city='" + city + '\'' +
				", tag='" + tag + '\'' +
				", homepage='" + homepage + '\'' +
				", origin='" + origin + '\'' +
				", portrait='" + portrait + '\'' +
				", live_id='" + live_id + '\'' +
				", live_url='" + live_url + '\'' +
				", status=" + status +
				'}';
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Accessor names keep the field's underscore, so the property appears as Radio_fan_number in
	 * both method names. Renaming the field means renaming both methods together.
	 */
	public int getRadio_fan_number() {
		return radio_fan_number;
	}

	public void setRadio_fan_number(int radio_fan_number) {
		this.radio_fan_number = radio_fan_number;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOnline_users() {
		return online_users;
	}

	public void setOnline_users(int online_users) {
		this.online_users = online_users;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getLive_url() {
		return live_url;
	}

	public void setLive_url(String live_url) {
		this.live_url = live_url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
