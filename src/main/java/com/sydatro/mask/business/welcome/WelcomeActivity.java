/*
 * Launch screen host: applies KeyboardLayoutFixer to the activity and then makes WelcomeFragment
 * its root fragment; finish only delegates to the base class.
 */
package com.sydatro.mask.business.welcome;

import com.sydatro.mask.basic.util.KeyboardLayoutFixer;
import com.sydatro.mask.basic.view.BaseActivity;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected BaseFragment createRootFragment() {
        KeyboardLayoutFixer.assist(this);
        return new WelcomeFragment();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
