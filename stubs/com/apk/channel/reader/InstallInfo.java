// Stand-in for the channel reader library (not served by any registry). See the class comment.
package com.apk.channel.reader;

import java.util.Map;

/**
 * Stand-in for the channel reader library's InstallInfo (outside code): the channel values
 * written into the installed APK, as key/value strings.
 */
public class InstallInfo {

    private final Map<String, String> extraInfo;

    public InstallInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The channel name, written under the key "channel"; null when the APK names none. */
    public String getChannel() {
        return extraInfo.get("channel");
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
