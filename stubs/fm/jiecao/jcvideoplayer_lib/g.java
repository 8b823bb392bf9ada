// Stand-in for the JC video player library (not served by any registry). See the class comment.
package fm.jiecao.jcvideoplayer_lib;

/**
 * Stand-in for the JC video player library's player manager (fm.jiecao.jcvideoplayer_lib.g,
 * outside code, called under its short name): ahw releases whatever player is playing; dxl is the
 * library's flag that the current video is the last of its list.
 */
public class g {
    public static boolean dxl;

    static JCVideoPlayerStandard current;

    public static void ahw() {
        if (current != null) {
            current.ahx();
        }
    }
}
