package com.braderio.framework.http;

import retrofit2.Converter;

/**
 * First converter factory of the client. It converts nothing itself: every type falls through to
 * the scalars converter (String and primitives) and then to Gson.
 */
public class ResponseConverterFactory extends Converter.Factory {
}
