package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.net.ResultCallback;

/**
 * Whole-net search (WholeNetSearchProxy over SearchRepository).
 */
public interface SearchApi {

    void getWholeNetSearch(ResultCallback<WholeNetSearchModel> callback);
}
