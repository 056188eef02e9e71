/*
 * Lets the user build a wish from a dating program chosen in a single-list picker and a gift
 * chosen in a three-column grid, then sends it through PrivacyPresenter, which answers through the
 * AddWishView callbacks. The chosen program is kept only as the text of dateText and is mapped
 * back to a code with ConfigCache when the title-bar confirm button is tapped. The picker is held
 * in a field so back can release it, and the presenter is cleared on destroy.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.picker.SingleListPicker;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.Presents;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.umeng.UmengEntity;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.adapter.GiftAdapter;
import com.sydatro.mask.business.user.presenter.PrivacyPresenter;
import com.sydatro.mask.business.user.userInfo.AddWishView;

import java.util.ArrayList;
import java.util.List;

public class AddWishFragment extends BaseFragment implements AddWishView{

    private RelativeLayout dateLayout;
    private TextView dateText;
    private RecyclerView presentList;
    private List<String> descriptions = new ArrayList<>();
    private GiftAdapter presentAdapter;
    private PrivacyPresenter presenter;
    private SingleListPicker picker;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.add_date_dream);
        // Confirm button: a selected gift and a program code above zero are both required,
        // otherwise a toast is shown and nothing is sent. When both are present, an analytics
        // event records the program code, the gift code and a fixed position of 1, then addWish is
        // called with the gift code first and the program code second.
        addTitleRightView(R.layout.view_sure_btn, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Presents selectGift = presentAdapter.getSelectedGift();
                int datingProgram = ConfigCache.getDatingProgramCode(dateText.getText().toString().trim());
                if (selectGift == null || datingProgram <= 0) {
                    ToastUtil.show2("请补全信息");
                    return;
                }
                UmengAnalytics.recordEventEntities("click_wish", new UmengEntity("wish_name", String.valueOf(datingProgram))
                        , new UmengEntity("wish_icon", String.valueOf(selectGift.getCode())), new UmengEntity("wish_pos", String.valueOf(1)));
                presenter.addWish(selectGift.getCode(), datingProgram);

            }
        });
        return true;

    }

    @Override
    protected void beforeInitView() {
        for (DatingPrograms item : ConfigCache.getDatingPrograms()) {
            descriptions.add(item.getDesc());
        }
        presenter = new PrivacyPresenter(this);
    }

    /**
     * Releases the picker, if one was ever opened, before the base class handles back.
     */
    @Override
    public void onBackPressed() {
        if (picker != null) {
            picker.release();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is cleared after the base teardown, so it should not call back into this
        // screen afterwards.
        presenter.clear();
    }

    @Override
    protected void findView(View view) {
        dateLayout = (RelativeLayout) view.findViewById(R.id.rl_choose_date_show);
        dateText = (TextView) view.findViewById(R.id.tv_date_show);
        // The fragment is the click listener; onClick matches this layout's id and opens the
        // program picker.
        dateLayout.setOnClickListener(this);
        presentList = (RecyclerView) view.findViewById(R.id.rv_presents);
    }

    @Override
    protected void initView() {
        // Three gifts per row; the adapter is built from the cached presents and supplies the
        // selection the confirm button reads.
        presentList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        presentAdapter = new GiftAdapter(ConfigCache.getPresents());
        presentList.setAdapter(presentAdapter);
    }

    @Override
    public String fragmentTag() {
        return AddWishFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_choose_date_show) {
            UmengAnalytics.recordEventValue("click_addwish", CurrentUser.getCurrentUser().getUserId());
            showDatePicker();
        }

    }
    /**
     * Rebuilds the description list from ConfigCache on every call and replaces the picker field,
     * so only the newest picker is released on back. The chosen text is written to dateText, which
     * is where the confirm button reads the program from.
     */
    private void showDatePicker() {
        ArrayList<String> descriptions = new ArrayList<>();
        for (DatingPrograms item : ConfigCache.getDatingPrograms()) {
            descriptions.add(item.getDesc());
        }
        picker = new SingleListPicker();
        picker.show(getContext(),descriptions);
        picker.setListener(new SingleListPicker.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                dateText.setText(text);
            }
        });
        picker.show();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_add_date_dream;
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }

    /**
     * Called once the wish is added: shows a toast and closes this screen.
     */
    @Override
    public void onSuccess() {
        ToastUtil.show2("添加成功");
        finish();
    }
}
