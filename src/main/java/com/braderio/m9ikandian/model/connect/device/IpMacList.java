/*
 * Ordered list of IPs, plus a map from each IP to its MAC, both filled by addEntry.
 */
package com.braderio.m9ikandian.model.connect.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ip地址和mac地址的列表
 */
public class IpMacList {
	private List<String> ips;
	private Map<String, String> ipToMac;

	public IpMacList() {
		ips = new ArrayList<String>();
		ipToMac = new HashMap<String, String>();
	}

	public void addEntry(String ip, String mac) {
		// A repeated ip is listed and counted twice, while the map keeps only the last MAC given
		// for it.
		ips.add(ip);
		ipToMac.put(ip, mac);
	}

	/**
	 * ip地址和mac地址对的数量
	 * @return
	 */
	public int size() {
		return ips.size();
	}

	/**
	 * 获取第i个ip
	 * @param position
	 * @return
	 */
	public String getIpAt(int position) {
		return ips.get(position);
	}

	/**
	 * 根据ip获取相应的mac
	 * @param ip
	 * @return
	 */
	public String getMacByIp(String ip) {
		return ipToMac.get(ip);
	}
}
