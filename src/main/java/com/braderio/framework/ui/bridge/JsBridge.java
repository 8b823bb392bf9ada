package com.braderio.framework.ui.bridge;

import com.braderio.framework.ui.web.SchemeListener;

/**
 * A page bridge that WebComponent.addPlugin takes; the page calls it through scheme links.
 */
public interface JsBridge extends SchemeListener {
}
