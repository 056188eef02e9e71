/*
 * Starts TestActivity from an explicit intent that uses the application as its context, and lets
 * Robolectric take it through its whole start. It then checks that btn_1 is visible and that the
 * window's first shown text is the test_button string.
 */
package com.sydatro.mask.atest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer screen starts by its manifest entry and shows TestAFragment's layout. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void startsFromItsIntentAndShowsTheTestLayout() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), TestActivity.class.getName());
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        View button = activity.findViewById(R.id.btn_1);
        assertEquals(View.VISIBLE, button.getVisibility());
        // texts walks the window depth-first and skips hidden or empty views, so index 0 is the
        // first visible text. A text placed before the button in the layout would fail this check.
        assertEquals(activity.getString(R.string.test_button), TestApp.texts(activity.getWindow().getDecorView()).get(0));
    }
}
