/*
 * Maps a protocol type number to a TV protocol for the device in DeviceSearchManager.connectedDev:
 * TYPE_HTTP gives HttpTvProtocol and TYPE_ADB gives SetTopProtocol.
 */
package com.braderio.m9ikandian.model.connect.adb2;

import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

public class ProtocolFactory {

    public static final int TYPE_HTTP = 1;
    public static final int TYPE_ADB = 2;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_CONNECTED = 1;

    /**
     * 根据协议类型创建协议，未知类型返回 null
     */
    public static ITvProtocol createProtocol(int type) {
        ITvProtocol protocol = null;
        switch (type) {
            case TYPE_HTTP:
                // connectedDev is read at creation, so a device must already be selected; the
                // protocol keeps that address for later calls.
                protocol = new HttpTvProtocol(DeviceSearchManager.connectedDev.getIp());
                break;
            case TYPE_ADB:
                protocol = new SetTopProtocol(DeviceSearchManager.connectedDev.getIp());
                break;

        }
        return protocol;
    }
}
