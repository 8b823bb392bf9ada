/*
 * Copies the launching Intent's "extra_navigate_url" string extra into PushMessageActivity's
 * navigateUrl field when ARouter injects the target; if the extra is absent, the field becomes
 * null.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class PushMessageActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    PushMessageActivity substitute = (PushMessageActivity) target;
    Intent intent = substitute.getIntent();
    substitute.navigateUrl = intent.getStringExtra("extra_navigate_url");
  }
}
