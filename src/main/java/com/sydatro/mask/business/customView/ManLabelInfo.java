/*
 * Shows a user's age, profession and annual income as labels. The layout is inflated and its views
 * bound in the constructor, so initData can run as soon as the view exists. initData fills each
 * label from a User, hiding profession when its code is not positive and income when its value is
 * empty.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.ui.MsgView;

/**
 * age mv_profession mv_income
 */

public class ManLabelInfo extends LinearLayout{
    private MsgView mProfession;
    private MsgView mIncome;
    private MsgView mAge;

    public ManLabelInfo(Context context) {
        this(context,null);
    }

    public ManLabelInfo(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManLabelInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's children are added directly to this view before
        // the lookups below.
        LayoutInflater.from(context).inflate(R.layout.view_man_label_info,this,true);
        findView();
    }

    private void findView() {
        mAge = (MsgView) findViewById(R.id.tv_age);
        mProfession = (MsgView) findViewById(R.id.mv_profession);
        mIncome = (MsgView) findViewById(R.id.mv_income);

    }

    public void initData(User user){
        //设置余下label的数据
        if(user.getAge() > 0){
            // An age above 0 is shown as the number, so 25 gives "25"; otherwise the age label is
            // emptied but stays visible.
            mAge.setText(String.valueOf(user.getAge()));
        }else {
            mAge.setText("");
        }
        if (user.getProfession() > 0) {
            mProfession.setVisibility(VISIBLE);
            // A positive profession code is turned into display text by
            // ConfigCache.getProfessionDesc; a code of 0 or less hides the label.
            mProfession.setText(ConfigCache.getProfessionDesc(user.getProfession()));
        }else {
            mProfession.setVisibility(GONE);
        }
        if (StringUtil.isNotEmpty(user.getAnnualIcome())){
            mIncome.setVisibility(VISIBLE);
            // A non-empty income value is shown through ConfigCache.getAnnualIncomeDesc; an empty
            // value hides the label.
            mIncome.setText(ConfigCache.getAnnualIncomeDesc(user.getAnnualIcome()));
        }else {
            mIncome.setVisibility(GONE);
        }
    }
}
