/*
 * ARouter injector that fills LocalWebPlayActivity.navigateUrl from the "extra_navigate_url"
 * string extra of the activity's intent.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class LocalWebPlayActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        LocalWebPlayActivity activity = (LocalWebPlayActivity) target;
        activity.navigateUrl = activity.getIntent().getStringExtra("extra_navigate_url");
    }
}
