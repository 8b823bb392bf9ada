/*
 * Wraps a list of HotArticleInfo as the result of a BaseResponse; toString prints the whole list
 * through each item's own toString.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

import java.util.List;

/**
 * 热点文章列表
 */
public class HotArticleModel extends BaseResponse{

    /** 返回值 **/
    private List<HotArticleInfo> result;

    public List<HotArticleInfo> getResult() {
        return result;
    }

    public void setResult(List<HotArticleInfo> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "HotArticleModel{" +
                "result=" + result +
                '}';
    }
}
