package fm.jiecao.jcvideoplayer_lib.component.bean;

import java.io.Serializable;

/**
 * One parsed play link of a PlaySourceInfo (shortVideo/playVideo); nothing reads its fields yet.
 */
public class PlayLinksInfo implements Serializable {
}
