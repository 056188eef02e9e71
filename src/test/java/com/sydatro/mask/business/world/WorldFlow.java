package com.sydatro.mask.business.world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starting the app signed in, reading lists. */
public final class WorldFlow {
    private WorldFlow() {
    }

    /** Signs the phone in (a stored user; null: a returning visitor), starts the app and returns the screen it opens. */
    public static FragmentActivity start(String phone) throws Exception {
        TestApp.grantAllPermissions();
        if (phone != null) {
            TestApp.loginAs(phone);
        } else {
            // no stored user (the database outlives a test method here)
            for (User u; (u = AppDatabase.getInstance().userDao().getUser()) != null; ) {
                AppDatabase.getInstance().userDao().deleteUser(u);
            }
            CurrentUser.setCurrentUser(null);
            SpUtils.putBoolean("visitor_mode", true);
        }
        Activity welcome = TestApp.welcome();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        while (shadowOf(welcome).getNextStartedActivityForResult() != null) {
            // the start is recorded there too; later picks are read from the same place
        }
        return (FragmentActivity) TestApp.open(next);
    }

    /** Taps the world tab at this index and returns the list of the page it shows. */
    public static RecyclerView tab(FragmentActivity home, int index) throws Exception {
        tabs(home).getChildAt(index).performClick();
        TestApp.idle(500);
        ViewPager pager = home.findViewById(R.id.vp_world);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView().findViewById(R.id.rv_world);
    }

    /** The world screen's tab bar. */
    public static ViewGroup tabs(FragmentActivity home) {
        return ((View) home.findViewById(R.id.vp_world).getParent()).findViewById(R.id.sliding_tabs);
    }

    /** What a pull on the list does: the refresh layout's listener runs. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The shown list's rows, each by the text of its view with the given id, top to bottom. */
    public static List<String> rows(RecyclerView list, int textId, int max) {
        List<String> out = new ArrayList<>();
        int count = Math.min(max, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        for (int i = 0; i < count; i++) {
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The row at this position, scrolled into view (at the end, paging asks for more). */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
