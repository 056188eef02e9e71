/*
 * Activity that shows the fragment_test_a layout directly as its content, so none of
 * TestAFragment's hooks, such as the btn_1 listener, run here.
 */
package com.sydatro.mask.atest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.sydatro.mask.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_test_a);
    }
}
