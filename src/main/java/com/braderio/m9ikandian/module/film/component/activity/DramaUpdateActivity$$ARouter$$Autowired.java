/*
 * Fills DramaUpdateActivity.url from the "extra_navigate_url" Intent extra when ARouter injects
 * into a target, which must be a DramaUpdateActivity for the cast to succeed.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class DramaUpdateActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        DramaUpdateActivity substitute = (DramaUpdateActivity)target;
        substitute.url = substitute.getIntent().getStringExtra("extra_navigate_url");
    }
}
