/*
 * Copies the target activity's "extra_navigate_url" string extra into its mBaseUrl field; an
 * absent extra leaves mBaseUrl null.
 */
package com.braderio.m9ikandian.module.me.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class FeedbackActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    FeedbackActivity substitute = (FeedbackActivity)target;
    substitute.mBaseUrl = substitute.getIntent().getStringExtra("extra_navigate_url");
  }
}
