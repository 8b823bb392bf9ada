/*
 * Implements the search interface by forwarding its single request, with the caller's callback, to
 * the search repository. Results arrive only through that callback, and the proxy holds no other
 * state.
 */
package com.braderio.m9ikandian.base.proxy;

import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.SearchApi;
import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.remote.SearchRepository;

/**
 * Whole-network search aggregate.
 */
public class WholeNetSearchProxy implements SearchApi {


    private SearchRepository remote;

    public WholeNetSearchProxy(SearchRepository remote) {
        // No null check, so a null repository fails only when getWholeNetSearch is first called.
        this.remote = remote;
    }

    @Override
    public void getWholeNetSearch(ResultCallback<WholeNetSearchModel> callback) {
        remote.getWholeNetSearch(callback);
    }

}
