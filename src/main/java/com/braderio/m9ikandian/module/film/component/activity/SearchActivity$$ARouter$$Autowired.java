/*
 * Copies six extras from the SearchActivity's intent into its public fields. A missing string
 * extra gives null and a missing boolean gives false. Each key equals the @Autowired name declared
 * on the matching field.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class SearchActivity$$ARouter$$Autowired implements ISyringe {

  @Override

  public void inject(Object target) {

    // The target must be a SearchActivity; any other object makes this cast throw
    // ClassCastException.
    SearchActivity substitute = (SearchActivity) target;

    substitute.navigateUrl = substitute.getIntent().getStringExtra("extra_navigate_url");

    substitute.searchText = substitute.getIntent().getStringExtra("extra_search_text");

    substitute.isSearch = substitute.getIntent().getBooleanExtra("extra_search", false);

    substitute.isSpeechSearch = substitute.getIntent().getBooleanExtra("speech_search", false);

    substitute.isJumpSpeech = substitute.getIntent().getBooleanExtra("ctr_jump_speech", false);

    substitute.isHideInput = substitute.getIntent().getBooleanExtra("ctr_hide_input", false);

  }
}
