/*
 * Mirrors a nested response: a status code and a message sit next to a data object whose AppInfo
 * list holds entries, each with a name, an order number, an icon URL and a package name.
 */
package com.braderio.m9ikandian.model.connect.entity;

import java.util.List;

public class MITVAppList {


    public DataEntity data;
    public int status;
    public String msg;

    /**
     * Printing nests: this calls DataEntity.toString, whose list prints each AppInfoEntity; a null
     * data object or list prints as null.
     */
    @Override
    public String toString() {
        return "MITVAppList{" +
                "data=" + data +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class DataEntity {

        public List<AppInfoEntity> AppInfo;

        @Override
        public String toString() {
            return "DataEntity{" +
                    "AppInfo=" + AppInfo +
                    '}';
        }

        public static class AppInfoEntity {

            public String AppName;
            public int Order;
            public String IconURL;
            public String PackageName;

            @Override
            public String toString() {
                return "AppInfoEntity{" +
                        "AppName='" + AppName + '\'' +
                        ", Order=" + Order +
                        ", IconURL='" + IconURL + '\'' +
                        ", PackageName='" + PackageName + '\'' +
                        '}';
            }
        }
    }
}
