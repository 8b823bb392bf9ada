/*
 * Callback reporting an ExpandableNode together with its new checked state.
 */
package com.braderio.m9ikandian.module.tv.appupdate;

import com.braderio.m9ikandian.module.tv.update.ExpandableNode;

public interface NodeCheckListener {
    void onNodeChecked(ExpandableNode node, boolean isChecked);
}
