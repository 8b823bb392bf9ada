/*
 * Mutable holder of public fields describing the phone and its setting: system and hardware
 * details, identifiers, network type, CPU, GPU, disk and memory figures, running processes,
 * location, app versions and an app list. Only infoType has a preset value. The constructor does
 * nothing, so every other field starts as null, or 0 for networkType, until it is assigned
 * directly.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceInfo {

    public UserDeviceInfo() {
    }

    /**
     * The preset "phone" is the only value this class fills in; it can still be overwritten
     * because the field is public.
     */
    public String infoType = "phone";                        // "phone"
    public String sysVersion;                        // 手机系统版本
    public String phoneType;                        // 手机型号
    public String installResourceNumber;           // 包号
    public String installResourceType;             // 包类型
    public String installTime;                      // 安装时间
    public String sysUUID;                           // 设备UUID
    public String cellphoneNumber;                   // 手机号
    /**
     * networkType is an int, unlike the string fields around it, so an unset value reads as 0
     * rather than null.
     */
    public int networkType;                      // 设备所连网络
    public String macAddress;                        // Mac地址
    public String MacIMEI;                        // IMEI
    public String scrResolution;                        // 分辨率
    public String CPU;                                   // CPU型号
    public String GPU;                                   // GPU型号
    /**
     * Usage figures, disk space and memory sizes are held as strings, not numbers, so any
     * arithmetic needs parsing first.
     */
    public String usedCPU;                              // CPU使用率
    public String usedGPU;                              // GPU使用率
    public String totalDiskSpace;                               // 总内存
    public String remainDiskSpace;                               // 剩余内存
    public String totalMemory;                               // 总内存（运行内存）
    public String remainMemory;                               // 剩余内存（运行内存）
    public ArrayList<String> runningAppProcessInfos;    // 正在运行程序的pid,RAM,pakageName
    public String packageName;                   // 信息包名
    public String firstInstallTime;                   // 信息第一次安装时间
    public String province;                              // 内容所属省份
    public String city;                                  // 内容所属城市
    public String business;                                // 运营商
    public String latitude;                              // 纬度
    public String longitude;                             // 经度
    public String brand;                             // 手机品牌
    public String jitvCurrVersionCode;               // 现在版本
    public String jitvOlderVersionCode;              // 历史版本
    public String district;

    /**
     * A separate List of AppInfo with no default value, null until assigned, and distinct from the
     * string list of running processes above.
     */
    public List<AppInfo> appInfoList;

}
