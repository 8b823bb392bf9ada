/*
 * Copies the "smallVideoInfo" string extra and the "native" boolean extra (default false) from the
 * target activity's launch intent into its matching fields.
 */
package com.braderio.m9ikandian.module.film.discovery.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class ShortVideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ShortVideoDetailActivity substitute = (ShortVideoDetailActivity)target;
    substitute.smallVideoInfo = substitute.getIntent().getStringExtra("smallVideoInfo");
    substitute.isNative = substitute.getIntent().getBooleanExtra("native", false);
  }
}
