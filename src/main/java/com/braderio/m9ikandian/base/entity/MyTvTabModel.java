package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Tabs of the My-TV app centre.
 */
public class MyTvTabModel extends BaseResponse {


}
