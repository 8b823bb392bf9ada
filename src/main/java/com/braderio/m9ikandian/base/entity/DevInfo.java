package com.braderio.m9ikandian.base.entity;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.List;

/**
 * A TV or box found on the network; the remembered ones are rows of DEV_INFO. protocolTypes holds
 * the protocol handlers found for a boxId 101 device and is not stored.
 */
public class DevInfo implements Serializable {

    private Long id;

    private String ip;

    private String mac;

    /** -1 until a TV is picked (DeviceSearchManager.hasConnectedBox). */
    private int boxId = -1;

    private String boxName;

    private int port;

    private int canPush;

    private int priority;

    private String args = "";

    private String changeName;

    private String imgUrl;

    private List<String> tags;

    private int ctrlType;

    private String resId;

    private transient SparseArray<ITvProtocol> protocolTypes = new SparseArray<>();

    public DevInfo(Long id, String ip, String mac, int boxId, String boxName, int port, int canPush,
            int priority, String args, String changeName, String imgUrl, List<String> tags, int ctrlType,
            String resId) {
        this.id = id;
        this.ip = ip;
        this.mac = mac;
        this.boxId = boxId;
        this.boxName = boxName;
        this.port = port;
        this.canPush = canPush;
        this.priority = priority;
        this.args = args;
        this.changeName = changeName;
        this.imgUrl = imgUrl;
        this.tags = tags;
        this.ctrlType = ctrlType;
        this.resId = resId;
    }

    public DevInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBoxId() {
        return this.boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public String getBoxName() {
        return this.boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getCanPush() {
        return this.canPush;
    }

    public void setCanPush(int canPush) {
        this.canPush = canPush;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getArgs() {
        return this.args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getChangeName() {
        return this.changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getCtrlType() {
        return this.ctrlType;
    }

    public void setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    public String getResId() {
        return this.resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public SparseArray<ITvProtocol> getProtocolTypes() {
        return this.protocolTypes;
    }

    public void setProtocolTypes(SparseArray<ITvProtocol> protocolTypes) {
        this.protocolTypes = protocolTypes;
    }
}
