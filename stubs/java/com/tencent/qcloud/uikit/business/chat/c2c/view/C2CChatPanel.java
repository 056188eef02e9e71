// Stand-in for Tencent TUIKit's C2CChatPanel (with the app's customisations): a plain view showing the messages of
// one conversation kept on the stand-in server, local tips, the peer's card, and a text field with a send button.
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.customize.MaskUserBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class C2CChatPanel extends LinearLayout {
    private final TextView titleBar;
    private final TextView cardView;
    private final ListView listView;
    private final EditText input;
    private final List<MessageInfo> serverMessages = new ArrayList<>();
    private final List<MessageInfo> localMessages = new ArrayList<>();
    private final List<MessageInfo> shown = new ArrayList<>();
    private C2CChatPresenter presenter;
    private C2CChatPresenter.ChatEventListener chatEventListener;
    private OnAvatarClick avatarClick;
    private String peerAvatar;
    private String myAvatar;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Builds a new row on every call and draws each message only as its text, so only text and
        // tips appear, whereas TUIKit's panel also renders images, voice and other message kinds.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MessageInfo msg = getItem(position);
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(16, 8, 16, 8);
            TextView text = new TextView(getContext());
            text.setText(String.valueOf(msg.getExtra()));
            if (msg.getMsgType() == MessageInfo.MSG_TYPE_TIPS) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setTextColor(0xFF888888);
                row.addView(text);
                return row;
            }
            boolean self = TIMManager.getInstance().getLoginUser().equals(msg.getFromUser());
            ImageView avatar = new ImageView(getContext());
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            Glide.with(getContext()).load(self ? myAvatar : peerAvatar).into(avatar);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (avatarClick != null) {
                        avatarClick.onAvatarClick(msg.getFromUser());
                    }
                }
            });
            text.setPadding(16, 8, 16, 8);
            text.setBackgroundColor(self ? 0xFFB2E281 : 0xFFEEEEEE);
            text.setTextColor(0xFF222222);
            row.setGravity(self ? Gravity.END : Gravity.START);
            row.addView(self ? text : avatar, self ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new LayoutParams(size, size));
            row.addView(self ? avatar : text, self ? new LayoutParams(size, size) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return row;
        }
    };

    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TextView(context);
        titleBar.setPadding(24, 20, 24, 20);
        addView(titleBar);
        cardView = new TextView(context);
        cardView.setPadding(24, 16, 24, 16);
        cardView.setBackgroundColor(0xFFF5F5F5);
        cardView.setVisibility(GONE);
        addView(cardView);
        listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The input bar has only a text field and a send button, whereas TUIKit's chat input also
        // offers emoji, voice and a panel of more actions.
        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        inputBar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (presenter != null && !text.isEmpty()) {
                    presenter.sendTextMessage(text, new Runnable() {
                        @Override
                        public void run() {
                            input.setText("");
                        }
                    });
                }
            }
        });
        inputBar.addView(send);
        addView(inputBar);
    }

    public View getTitleBar() {
        return titleBar;
    }

    public void initDefault() {
        listView.setAdapter(adapter);
    }

    public void setChatEventListener(C2CChatPresenter.ChatEventListener listener) {
        chatEventListener = listener;
        if (presenter != null) {
            presenter.setChatEventListener(listener);
        }
    }

    /** showCard: whether the peer's card (info and description) is shown above the messages. */
    public void setBothBaseInfo(final MaskUserBaseInfo peerInfo, String peerAvatar, String myAvatar, boolean showCard) {
        this.peerAvatar = peerAvatar;
        this.myAvatar = myAvatar;
        if (peerInfo != null && showCard) {
            cardView.setText(peerInfo.getInfo() + "\n" + peerInfo.getDesc());
            cardView.setVisibility(VISIBLE);
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (avatarClick != null) {
                        avatarClick.onAvatarClick(peerInfo.getUserId());
                    }
                }
            });
        }
    }

    public void setBaseChatId(String chatId) {
        titleBar.setText(chatId);
        presenter = new C2CChatPresenter(this, chatId);
        presenter.setChatEventListener(chatEventListener);
        presenter.loadChatMessages();
    }

    public void addLocalMessage(MessageInfo info) {
        localMessages.add(info);
        refresh();
    }

    public void setMessages(List<MessageInfo> messages) {
        serverMessages.clear();
        serverMessages.addAll(messages);
        refresh();
    }

    private void refresh() {
        shown.clear();
        shown.addAll(serverMessages);
        shown.addAll(localMessages);
        Collections.sort(shown, new Comparator<MessageInfo>() {
            @Override
            public int compare(MessageInfo a, MessageInfo b) {
                return Long.compare(a.getMsgTime(), b.getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    public void setOnAvatarClick(OnAvatarClick click) {
        avatarClick = click;
    }

    public void exitChat() {
        if (presenter != null) {
            presenter.setChatEventListener(null);
        }
        presenter = null;
        avatarClick = null;
    }

    public interface OnAvatarClick {
        void onAvatarClick(String userId);
    }
}
