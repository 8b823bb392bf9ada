package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * The order a sign-in is to be bound to, handed to the sign-in screen as the extra extra_order
 * when it opens with extra_type 1 (bind order). The screen only checks that one came.
 */
public class OrderInfo implements Serializable {
}
