package com.braderio.framework.a;

/**
 * 平台相应类
 */
public final class Platform {
}
