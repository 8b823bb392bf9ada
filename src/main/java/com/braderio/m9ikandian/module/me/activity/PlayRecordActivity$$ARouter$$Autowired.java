/*
 * Copies the "extra_navigate_url" string extra from the activity's launch intent into its
 * navigateUrl field when ARouter injection runs.
 */
package com.braderio.m9ikandian.module.me.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class PlayRecordActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        PlayRecordActivity substitute = (PlayRecordActivity) target;

        substitute.navigateUrl = substitute.getIntent().getStringExtra("extra_navigate_url");
    }
}
