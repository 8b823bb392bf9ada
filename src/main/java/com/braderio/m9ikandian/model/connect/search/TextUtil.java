package com.braderio.m9ikandian.model.connect.search;

public class TextUtil {
	public static boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}
}
