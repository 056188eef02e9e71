/*
 * BaseFragment screen built on fragment_test_a that attaches an empty click listener to btn_1,
 * reports its simple class name as its tag and returns true from iniTitleBar.
 */
package com.sydatro.mask.atest;

import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

public class TestAFragment extends BaseFragment {


    @Override
    protected int layoutResID() {
        return R.layout.fragment_test_a;
    }

    @Override
    protected void findView(View view) {
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void beforeInitView() {
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String fragmentTag() {
        return TestAFragment.class.getSimpleName();
    }

    @Override
    protected boolean iniTitleBar() {
        return true;
    }
}
