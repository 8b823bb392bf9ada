/*
 * Copies the "extra_navigate_url" string extra from the launch intent into PraiseCommentActivity's
 * navigateUrl field when ARouter injection runs.
 */
package com.braderio.m9ikandian.module.me.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class PraiseCommentActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        PraiseCommentActivity substitute = (PraiseCommentActivity) target;

        substitute.navigateUrl = substitute.getIntent().getStringExtra("extra_navigate_url");
    }
}
