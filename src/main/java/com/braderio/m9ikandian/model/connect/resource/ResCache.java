package com.braderio.m9ikandian.model.connect.resource;

import com.braderio.m9ikandian.base.entity.DeviceRes;
import com.braderio.m9ikandian.model.connect.discovery.UdpReceiver;

import java.util.Map;

/**
 * The name and picture matched to each announcing TV, by ip: the map UdpReceiver fills.
 */
public class ResCache {
    public static Map<String, DeviceRes> resByIp = UdpReceiver.deviceByIp;
}
