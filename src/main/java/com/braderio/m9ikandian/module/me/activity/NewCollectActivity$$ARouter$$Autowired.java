/*
 * Reads the boolean "fromMy" extra, defaulting to false, from the target NewCollectActivity's
 * intent into its fromMy field when injected.
 */
package com.braderio.m9ikandian.module.me.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class NewCollectActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    NewCollectActivity substitute = (NewCollectActivity) target;
    substitute.fromMy = substitute.getIntent().getBooleanExtra("fromMy", false);
  }
}
