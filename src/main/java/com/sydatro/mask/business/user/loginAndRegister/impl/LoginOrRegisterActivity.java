/*
 * Chooses the first screen of sign-in from the "is_visitor" extra: code login/register when it is
 * true, otherwise the gender picker.
 */
package com.sydatro.mask.business.user.loginAndRegister.impl;

import com.sydatro.mask.basic.view.BaseActivity;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

public class LoginOrRegisterActivity extends BaseActivity {

    @Override
    protected BaseFragment createRootFragment() {
        if (getIntent().getBooleanExtra("is_visitor", false)){
            return CodeLoginOrRegisterFragment.newInstance(false,false,null,1);
        }else {
            return new GenderFragment();
        }
    }
}
