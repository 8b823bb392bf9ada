/*
 * Copies the two routing extras, extra_navigate_url and noTokenUrl, from the target activity's
 * launch intent into its public fields mBaseUrl and tokenlessUrl whenever the router injects it.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class SportDetailActivity$$ARouter$$Autowired implements ISyringe {

    @Override
    public void inject(Object target) {
        SportDetailActivity substitute = (SportDetailActivity) target;

        substitute.mBaseUrl = substitute.getIntent().getStringExtra("extra_navigate_url");
        substitute.tokenlessUrl = substitute.getIntent().getStringExtra("noTokenUrl");
    }

}
