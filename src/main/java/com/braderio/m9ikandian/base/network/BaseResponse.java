package com.braderio.m9ikandian.base.network;

/**
 * Answer of the backend calls whose body nobody reads (reports, bindings, settings).
 */
public class BaseResponse {
}
