package com.braderio.m9ikandian.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media file kinds by file extension, and two process-wide media flags.
 */
public class MediaConstants {

    /** When true, the film home does not show the now-playing banner. */
    public static boolean bannerDisabled;

    /** Whether the phone-to-TV player has muted the TV. */
    public static boolean sIsMuted;

    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "wav", "wma", "aac", "flac", "ape", "ogg", "m4a", "amr", "mid", "midi"));
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "avi", "mkv", "rmvb", "rm", "flv", "wmv", "mov", "ts", "mpg", "mpeg", "m4v", "webm"));

    public static boolean isAudioFile(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isImageFile(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEO.contains(extension(path));
    }

    /**
     * The lower-case text after the last dot of the name, "" when there is none.
     */
    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
    }
}
