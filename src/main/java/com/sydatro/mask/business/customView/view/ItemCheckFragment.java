/*
 * Shows one configurable choice list, either dating programs (type 100) or appearances (type 101),
 * with earlier choices pre-checked, and reports the selection back when leaving. newInstance
 * stores the type, the current selection and the tag of the fragment awaiting the result in the
 * arguments, and beforeInitView reads them back. initView then builds the matching adapter from
 * ConfigCache, and popBackStack passes that adapter's selection to the waiting fragment through
 * onResult, using the same bundle keys.
 */
package com.sydatro.mask.business.customView.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.customView.view.adapter.AppearancesAdapter;
import com.sydatro.mask.business.customView.view.adapter.DatingProgramAdapter;
import com.sydatro.mask.business.database.entity.Appearances;
import com.sydatro.mask.business.database.entity.DatingPrograms;

import java.util.ArrayList;
import java.util.List;

/**
 * 多项选择Fragment
 */

public class ItemCheckFragment extends BaseFragment {
    /**
     * 100 selects dating programs and 101 appearances; any other value builds no adapter and
     * leaves the list empty.
     */
    private int mType;
    private RecyclerView mRecyclerView;
    /**
     * Only one of these two lists is replaced from the arguments, depending on mType; the other
     * keeps its empty list.
     */
    private List<DatingPrograms> mDateSeletes = new ArrayList<>();
    private List<Appearances> mAppearanceSelets = new ArrayList<>();//已选中的外貌
    private AppearancesAdapter mAppearancesAdapter;                   //外貌
    private DatingProgramAdapter mDatingProgramAdapter;               //约会计划

    /**
     * 新建一个Fragment
     *
     * @param type              选择的类型，目前支持外貌和约会计划
     * @param selectList        已选择的数据
     * @param resultFragmentTag 回调Fragment的Tag
     * @return 返回一个Fragment
     */
    public static ItemCheckFragment newInstance(int type, ArrayList<? extends Parcelable> selectList, String resultFragmentTag) {
        // The keys check_key and select_list are read back in beforeInitView and reused in the
        // result bundle, so all three places must use the same strings.
        ItemCheckFragment fragment = new ItemCheckFragment();
        Bundle args = new Bundle();
        args.putInt("check_key", type);
        args.putParcelableArrayList("select_list", selectList);
        args.putString("tag_fragment_result", resultFragmentTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void beforeInitView() {
        if (getArguments() != null) {
            mType = getArguments().getInt("check_key");
            // mResultFragmentTag is not declared in this class, so it is inherited; popBackStack
            // uses it to find the fragment that receives the result.
            mResultFragmentTag = getArguments().getString("tag_fragment_result");
            //保存传过来的约会计划数据列表
            if (mType == 100) {
                mDateSeletes = getArguments().getParcelableArrayList("select_list");
            } else if (mType == 101) {//保存传过来的外貌数据
                mAppearanceSelets = getArguments().getParcelableArrayList("select_list");
            }
        }
    }

    @Override
    protected boolean iniTitleBar() {
        // Only the dating program list sets a title here.
        if (mType == 100) {
            setTitle(R.string.select_dating_show);
        }
        return true;
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_item_check);
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (mType == 100) {
            initDatingProgramsAdapter();
        } else if (mType == 101) {
            initAppearanceAdapter();
        }
    }

    private void initAppearanceAdapter() {
        // Marks each config entry whose code matches a passed-in selection. Example: config codes
        // 1, 2, 3 with a selection of code 2 leaves only entry 2 checked. setChecked acts on the
        // entries ConfigCache returned.
        List<Appearances> appearancesList = ConfigCache.getAppearances();
        for (Appearances appearances : appearancesList) {
            for (Appearances selets : mAppearanceSelets) {
                if (selets.getCode() == appearances.getCode()) {
                    appearances.setChecked(true);
                }
            }
        }
        mAppearancesAdapter = new AppearancesAdapter(appearancesList);
        // The appearance list allows one choice, while the dating program list allows up to five.
        mAppearancesAdapter.setMax(1);
        mRecyclerView.setAdapter(mAppearancesAdapter);
    }

    /**
     * 获取约会计划列表
     */
    private void initDatingProgramsAdapter() {
        List<DatingPrograms> datingProgramsList = ConfigCache.getDatingPrograms();
        for (DatingPrograms datingPrograms : datingProgramsList) {
            for (DatingPrograms seletes : mDateSeletes) {
                if (seletes.getCode() == datingPrograms.getCode()) {
                    datingPrograms.setChecked(true);
                }
            }
        }
        mDatingProgramAdapter = new DatingProgramAdapter(datingProgramsList);
        mDatingProgramAdapter.setMax(5);
        mRecyclerView.setAdapter(mDatingProgramAdapter);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void popBackStack() {
        // When no fragment carries the stored tag, no result is sent and the fragment just pops.
        BaseFragment baseFragment = (BaseFragment) getBaseFragmentActivity().getSupportFragmentManager().findFragmentByTag(mResultFragmentTag);
        if (baseFragment != null) {
            List datas = new ArrayList<>();
            //判断是外貌还是约会计划
            if (mAppearancesAdapter != null) {//外貌
                datas = mAppearancesAdapter.getSelect();
            } else if (mDatingProgramAdapter != null) {//约会计划
                datas = mDatingProgramAdapter.getSelect();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("check_key", mType);
            // The raw cast needs getSelect to return an ArrayList at runtime.
            bundle.putParcelableArrayList("select_list", (ArrayList) datas);
            // onResult runs before super.popBackStack, so the receiver has the selection before
            // this fragment leaves the back stack.
            baseFragment.onResult(bundle);
        }
        super.popBackStack();
    }

    @Override
    public String fragmentTag() {
        // The simple class name is used as the tag, so every instance of this fragment shares one
        // tag.
        return ItemCheckFragment.class.getSimpleName();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_item_chcek;
    }
}
