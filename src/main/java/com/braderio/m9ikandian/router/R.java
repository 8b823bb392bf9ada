package com.braderio.m9ikandian.router;

public final class R {
}
