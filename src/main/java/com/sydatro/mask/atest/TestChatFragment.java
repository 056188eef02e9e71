/*
 * One-to-one chat screen: newInstance stores the chat id in the arguments, beforeInitView reads it
 * back, findView binds the C2CChatPanel, and initView sets the panel up and hands it the id.
 */
package com.sydatro.mask.atest;

import android.os.Bundle;
import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;

public class TestChatFragment extends BaseFragment {
    private C2CChatPanel chatPanel;
    private String chatId;

    @Override
    protected int layoutResID() {
        return R.layout.fragment_test_chat;
    }

    /**
     * Create the fragment through this factory; beforeInitView reads the "chatId" argument, and
     * getArguments() is null for an instance made without it.
     */
    public static TestChatFragment newInstance(String chatId){
        TestChatFragment fragment = new TestChatFragment();
        Bundle args = new Bundle();
        args.putString("chatId",chatId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void beforeInitView() {
        chatId = getArguments().getString("chatId");
    }

    @Override
    protected void findView(View view) {
        chatPanel = view.findViewById(R.id.chat_panel);

    }

    @Override
    protected void initView() {
        // initDefault runs before setBaseChatId, and both rely on chatPanel from findView and
        // chatId from beforeInitView having been set already.
        chatPanel.initDefault();
        chatPanel.setBaseChatId(chatId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String fragmentTag() {
        return TestChatFragment.class.getSimpleName();
    }

    @Override
    protected boolean iniTitleBar() {
        return true;
    }
}
