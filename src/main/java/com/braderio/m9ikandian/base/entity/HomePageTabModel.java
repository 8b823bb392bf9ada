package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Home tab list (homeAction/selectTagList).
 */
public class HomePageTabModel extends BaseResponse {


}
