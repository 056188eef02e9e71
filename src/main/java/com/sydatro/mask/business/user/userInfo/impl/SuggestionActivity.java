/*
 * Hosts the feedback screen by supplying a SuggestionFragment as its root fragment.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import com.sydatro.mask.basic.view.BaseActivity;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

public class SuggestionActivity extends BaseActivity {
    @Override
    protected BaseFragment createRootFragment() {
        return new SuggestionFragment();
    }
}
