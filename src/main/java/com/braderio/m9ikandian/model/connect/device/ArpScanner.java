/*
 * Finds neighbours on the Wi-Fi subnet and returns their IP and MAC addresses. scanArpTable sends
 * a UDP datagram to every host of the phone's /24 prefix so the kernel resolves each one, waits,
 * then parses the kernel ARP cache at /proc/net/arp into an IpMacList. getLocalIp and intToIp
 * supply the phone's own address, which fixes the prefix.
 */
package com.braderio.m9ikandian.model.connect.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 探测arp表
 */
public class ArpScanner {
	private final String LOG_TAG = "ReadMaclist";

	public ArpScanner() {

	}

	public IpMacList scanArpTable(Context context) {
		pingSubnet(context);
		try {
			// Gives neighbours time to answer; entries still unresolved after the pause are
			// dropped by the all-zero MAC check in readArpTable.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return readArpTable();
	}

	// 探测局域网里面所有的ip地址,让对方回应,从而刷新自己手机上的arp表
	private void pingSubnet(Context context) {
		String localIp = getLocalIp(context);
		String substring = localIp.substring(0, localIp.lastIndexOf(".") + 1);
		DatagramSocket ds = null;
		try {
			ds = new DatagramSocket();
			String s = "1";
			byte[] bytes = s.getBytes();

			// Covers .1 to .255. A failed send is logged and the loop moves on, while an
			// UnknownHostException ends the whole scan.
			for (int i = 1; i < 256; i++) {
				String ip = substring + i;
				DatagramPacket dp = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ip), 10030);
				try {
					ds.send(dp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
	}


	/**
	 * 获得ip和mac地址的列表
	 *
	 * @return
	 */
	public IpMacList readArpTable() {
		IpMacList ipMacList = new IpMacList();
		List<String> list = readLines("/proc/net/arp");
		Pattern ipPattern = Pattern.compile("((\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}))");// 正则表达式匹配ip
		Pattern macPattern = Pattern.compile("(([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2})");// 正则表达式匹配mac

		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i);
			Matcher matcherIp = ipPattern.matcher(str);// 使用正则表达式用来匹配字符串
			Matcher matcherMac = macPattern.matcher(str);
			// Each line yields its first IPv4-like match and its first MAC-like match; the header
			// line of /proc/net/arp holds no MAC and so is skipped.
			if (matcherMac.find() && matcherIp.find()) {
				if (!str.contains("00:00:00:00:00:00")) {
					// The MAC is stored without colons in upper case, e.g. aa:bb:cc:dd:ee:0f
					// becomes AABBCCDDEE0F.
					ipMacList.addEntry(matcherIp.group(1), matcherMac.group(1).replace(":", "").toUpperCase());
				}
			}
		}
		return ipMacList;
	}

	/**
	 * 从路径中读取列表
	 * @param path
	 * @return
	 */
	private List<String> readLines(String path) {
		File file = new File(path);
		List<String> list = new ArrayList<String>();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String str = null;
			while ((str = reader.readLine()) != null) {
				list.add(str);
			}

			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		// On a read failure, the lines read so far are returned, possibly none.
		return list;
	}

	public String getLocalIp(Context context) {
		String ip = null;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = intToIp(ipAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ip;
	}

	public String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		// The int from WifiInfo holds the lowest octet first, so 0x0101A8C0 prints as 192.168.1.1.
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

}
