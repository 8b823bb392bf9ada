/*
 * Callback that receives either a selected DepthCleanItemBean or a selected ExpandableNode.
 */
package com.braderio.m9ikandian.module.tv.appupdate;

import com.braderio.m9ikandian.base.entity.DepthCleanItemBean;
import com.braderio.m9ikandian.module.tv.update.ExpandableNode;

public interface CleanItemListener {
    void onCleanItemSelected(DepthCleanItemBean depthCleanItemBean);

    void onNodeSelected(ExpandableNode node);
}
