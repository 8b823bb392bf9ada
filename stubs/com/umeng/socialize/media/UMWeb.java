// Stand-in for the Umeng share and sign-in SDK (not served by any registry). See the class comment.
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's web page share content (com.umeng.socialize.media.UMWeb).
 * The share stand-in sends nothing, so the content is not kept.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
