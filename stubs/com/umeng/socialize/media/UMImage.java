// Stand-in for the Umeng share and sign-in SDK (not served by any registry). See the class comment.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image share content (com.umeng.socialize.media.UMImage).
 * The share stand-in sends nothing, so no image is loaded or kept.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
