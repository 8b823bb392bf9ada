/*
 * Declares an empty public class with no fields or methods.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

public class JsBridgeBase {
}
