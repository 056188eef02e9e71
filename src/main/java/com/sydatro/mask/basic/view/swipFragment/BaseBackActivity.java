package com.sydatro.mask.basic.view.swipFragment;

import android.support.v7.app.AppCompatActivity;

/**
 * Host activity of SwipeBackFragment screens.
 */
public class BaseBackActivity extends AppCompatActivity {
}
