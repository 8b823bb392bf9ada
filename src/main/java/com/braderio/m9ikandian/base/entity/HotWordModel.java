package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * Hot words of the voice search.
 */
public class HotWordModel extends BaseResponse {

    private List<String> hotWord;

    public List<String> getHotWord() {
        return hotWord;
    }
}
