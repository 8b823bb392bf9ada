/*
 * Copies the "extra_navigate_url" string extra from the target LoginActivity's launching intent
 * into its navigateUrl field when injected.
 */
package com.braderio.m9ikandian.module.me.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    LoginActivity substitute = (LoginActivity) target;
    substitute.navigateUrl = substitute.getIntent().getStringExtra("extra_navigate_url");
  }
}
