package com.braderio.framework.http;

/**
 * 平台相应类
 */
public final class Platform {
}
