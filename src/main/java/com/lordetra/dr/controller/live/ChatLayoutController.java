/*
 * Keeps three TextAdapter lists in step with two maps: each public message goes to the chat list,
 * and private messages are stored for each other user in mPrivateChats, with display names in
 * mPrivateUserNames. Incoming messages arrive through addChatMessage and addPrivateChat.
 * openPrivateChat sets mPrivateUserId and copies that user's stored lines into the private message
 * list, and sendMsg reads mPrivateUserId to pick DWLive's private or public send. The user list is
 * rebuilt from the map keys whenever a new chat starts or the list is opened. The emoji grid and
 * keyboard helpers are static and take their views as arguments.
 */
package com.lordetra.dr.controller.live;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.lordetra.dr.activity.live.OnClickListener;
import com.lordetra.dr.controller.BaseLayoutController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * The chat page of a live being watched: the room's public chat, and private chats with the users
 * who wrote to this viewer or whose public message was tapped. The input sends to the open private
 * chat, or to the public chat when none is open.
 */
public class ChatLayoutController extends BaseLayoutController {

    /**
     * Sixteen emoji; a grid position indexes straight into this array, so the adapter built from
     * it and the click handler must use this same array.
     */
    private static final String[] EMOJIS = {"😀", "😂", "😊", "😍", "😘", "😎", "😭", "😡",
            "👍", "👏", "🙏", "💪", "🌹", "❤", "🎉", "☕"};

    RecyclerView mChatList;
    LinearLayout mPrivateChatUserLayout;
    RelativeLayout mChatLayout;
    EditText mInput;
    ImageView mEmoji;
    GridView mEmojiGrid;
    ImageView mPrivateIcon;
    LinearLayout mPrivateChatMsgLayout;
    RecyclerView mPrivateChatUserList;
    FrameLayout mPrivateChatMsgMask;
    TextView mPrivateChatUserName;
    RecyclerView mPrivateChatMsgList;

    private Context mContext;
    private TextAdapter mChatAdapter;
    private TextAdapter mUserAdapter;
    private TextAdapter mPrivateMsgAdapter;
    /**
     * Private messages by the id of the other user, in the order the chats began.
     */
    private final Map<String, List<String>> mPrivateChats = new LinkedHashMap<>();
    /**
     * Display name for each other user id. Names stay after a chat is closed, so the user list can
     * still label every stored chat.
     */
    private final Map<String, String> mPrivateUserNames = new HashMap<>();
    /**
     * The other user of the open private chat; null while the public chat is shown.
     */
    private String mPrivateUserId;

    /**
     * Sets up the three lists with the same dark text colour, hooks taps on the public and user
     * lists, fills the emoji grid and makes the keyboard's send action call sendMsg. mContext is
     * kept for the toast that sendMsg shows.
     */
    public ChatLayoutController(Context context, View root) {
        mContext = context;
        ButterKnife.bind(this, root);

        mChatAdapter = new TextAdapter(Color.parseColor("#333333"));
        mChatList.setLayoutManager(new LinearLayoutManager(context));
        mChatList.setAdapter(mChatAdapter);
        mChatAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder vh) {
                // Tapping someone else's message opens a private chat with them.
                ChatMessage msg = (ChatMessage) mChatAdapter.getTag(vh.getAdapterPosition());
                // The tag is the ChatMessage stored by addChatMessage. isMe filters out the
                // viewer's own lines; when no viewer is known isMe is false, so a tap on any
                // message opens a chat.
                if (!isMe(msg.getUserId())) {
                    openPrivateChat(msg.getUserId(), msg.getUserName());
                }
            }
        });

        mUserAdapter = new TextAdapter(Color.parseColor("#333333"));
        mPrivateChatUserList.setLayoutManager(new LinearLayoutManager(context));
        mPrivateChatUserList.setAdapter(mUserAdapter);
        mUserAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder vh) {
                // refreshUsers tags each user row with its id, so the name is looked up in
                // mPrivateUserNames rather than read from the row.
                String userId = (String) mUserAdapter.getTag(vh.getAdapterPosition());
                openPrivateChat(userId, mPrivateUserNames.get(userId));
            }
        });

        mPrivateMsgAdapter = new TextAdapter(Color.parseColor("#333333"));
        mPrivateChatMsgList.setLayoutManager(new LinearLayoutManager(context));
        mPrivateChatMsgList.setAdapter(mPrivateMsgAdapter);

        initEmojiGrid(context, mEmojiGrid, mInput);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsg();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Adds a message of the room's public chat.
     */
    public void addChatMessage(ChatMessage msg) {
        // The ChatMessage itself becomes the row's tag so a tap can recover its sender. A row
        // shows the name, a full-width colon and the text, for example "A：hi".
        mChatAdapter.add(msg.getUserName() + "：" + msg.getMessage(), msg);
        // Scrolls to the newest row at index count minus one; after the first message that index
        // is 0.
        mChatList.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    /**
     * Adds a private message, received or sent by this viewer, to the chat with the other user.
     */
    public void addPrivateChat(PrivateChatInfo info) {
        // A message counts as mine when its sender is this viewer. The chat is then keyed by the
        // receiver, otherwise by the sender, so both directions land in one list: when the viewer
        // sends to u the key is u, and when u replies the key is u again.
        boolean mine = isMe(info.getFromUserId());
        String userId = mine ? info.getToUserId() : info.getFromUserId();
        if (!mine) {
            // Names are taken only from incoming messages; a chat begun by the viewer keeps
            // whatever name openPrivateChat stored.
            mPrivateUserNames.put(userId, info.getFromUserName());
        }
        // The viewer's own lines are labelled 我 instead of with the viewer's name.
        String line = (mine ? "我" : info.getFromUserName()) + "：" + info.getMsg();
        List<String> msgs = mPrivateChats.get(userId);
        // On the first message with this user, the code creates the list and rebuilds the user
        // rows so the new chat appears; the LinkedHashMap places it last.
        if (msgs == null) {
            msgs = new ArrayList<>();
            mPrivateChats.put(userId, msgs);
            refreshUsers();
        }
        msgs.add(line);
        // The line is also pushed to the visible list only when this user's chat is open.
        // Otherwise it waits in the map until openPrivateChat replays it. When mPrivateUserId is
        // null, equals is false.
        if (userId.equals(mPrivateUserId)) {
            mPrivateMsgAdapter.add(line, null);
            mPrivateChatMsgList.scrollToPosition(mPrivateMsgAdapter.getItemCount() - 1);
        }
    }

    /**
     * Toggles the emoji grid. The keyboard is hidden before the grid is shown; hiding the grid
     * leaves the keyboard as it is.
     */
    void emoji() {
        if (mEmojiGrid.getVisibility() == View.VISIBLE) {
            mEmojiGrid.setVisibility(View.GONE);
        } else {
            hideKeyboard(mInput);
            mEmojiGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the user rows from mPrivateChats before showing them and hides the message pane.
     * mPrivateUserId is left unchanged, so sends still go to the last open chat until closePrivate
     * runs.
     */
    void openPrivateChatUserList() {
        refreshUsers();
        mPrivateChatMsgLayout.setVisibility(View.GONE);
        mPrivateChatUserLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the user list; the message pane and mPrivateUserId are unchanged.
     */
    void closePrivateChatUserList() {
        mPrivateChatUserLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing mPrivateUserId is what makes the next send go to the public chat.
     */
    void closePrivate() {
        mPrivateUserId = null;
        mPrivateChatMsgLayout.setVisibility(View.GONE);
    }

    /**
     * Returns from a private chat to the user list; closePrivate runs first, so the list opens
     * with no chat selected.
     */
    void backChatUser() {
        closePrivate();
        openPrivateChatUserList();
    }

    /**
     * Trims the input and refuses empty or blank text with a toast. Otherwise it sends to
     * mPrivateUserId when that is set, or to the public chat when it is not, then clears the input
     * and hides the grid and keyboard.
     */
    void sendMsg() {
        String msg = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            toastOnUiThread(mContext, "请输入内容");
            return;
        }
        if (mPrivateUserId != null) {
            // Nothing is added to any list here; lines appear only when addChatMessage or
            // addPrivateChat is called with them.
            DWLive.getInstance().sendPrivateChatMsg(mPrivateUserId, msg);
        } else {
            DWLive.getInstance().sendPublicChatMsg(msg);
        }
        mInput.setText("");
        mEmojiGrid.setVisibility(View.GONE);
        hideKeyboard(mInput);
    }

    /**
     * Records the name unless one is already known, points mPrivateUserId at the user, and replays
     * that user's stored lines into the cleared message list. A user with no messages yet gets an
     * empty pane.
     */
    private void openPrivateChat(String userId, String userName) {
        // A name already stored, for example one from an incoming message, is kept over the one
        // passed in.
        if (!mPrivateUserNames.containsKey(userId)) {
            mPrivateUserNames.put(userId, userName);
        }
        mPrivateUserId = userId;
        // The header shows the name passed in, even when the stored name differs.
        mPrivateChatUserName.setText(userName);
        mPrivateMsgAdapter.clear();
        List<String> msgs = mPrivateChats.get(userId);
        if (msgs != null) {
            for (String line : msgs) {
                mPrivateMsgAdapter.add(line, null);
            }
        }
        mPrivateChatUserLayout.setVisibility(View.GONE);
        mPrivateChatMsgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the user rows in map order, each showing the stored name and tagged with the user
     * id; a user without a stored name gets a null row text.
     */
    private void refreshUsers() {
        mUserAdapter.clear();
        for (String userId : mPrivateChats.keySet()) {
            mUserAdapter.add(mPrivateUserNames.get(userId), userId);
        }
    }

    /**
     * Returns false while DWLive has no viewer yet, so until then every message counts as someone
     * else's.
     */
    private boolean isMe(String userId) {
        Viewer viewer = DWLive.getInstance().getViewer();
        return viewer != null && viewer.getId().equals(userId);
    }

    /**
     * Fills grid with emoji; a tap inserts one into input at the cursor.
     */
    public static void initEmojiGrid(Context context, GridView grid, final EditText input) {
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EMOJIS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart is -1 when the field has no cursor; Math.max turns that into
                // 0, so the emoji goes at the start.
                input.getText().insert(Math.max(0, input.getSelectionStart()), EMOJIS[position]);
            }
        });
    }

    /**
     * Hides the soft keyboard for the window the view belongs to; if the service is unavailable,
     * nothing happens.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * One line of text a row, each with a tag (the message it shows, or null). Used by the chat and
     * Q&A lists of the live, replay and push screens.
     */
    public static class TextAdapter extends RecyclerView.Adapter<TextAdapter.Holder> {

        private final int textColor;
        /**
         * texts and tags are parallel lists, so index i of both belongs to row i; add and clear
         * always change both together.
         */
        private final List<CharSequence> texts = new ArrayList<>();
        private final List<Object> tags = new ArrayList<>();
        private OnClickListener onItemClickListener;

        public TextAdapter(int textColor) {
            this.textColor = textColor;
        }

        public void add(CharSequence text, Object tag) {
            texts.add(text);
            tags.add(tag);
            // Notifies only the new last row; for example, if the size is 3 after the add,
            // position 2 is inserted.
            notifyItemInserted(texts.size() - 1);
        }

        public void clear() {
            texts.clear();
            tags.clear();
            // Every row is gone, so the whole set is refreshed rather than single positions.
            notifyDataSetChanged();
        }

        /**
         * ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to count minus
         * one.
         */
        public Object getTag(int position) {
            return tags.get(position);
        }

        /**
         * Tapped rows are handed to listener's onClick(ViewHolder).
         */
        public void setOnItemClickListener(OnClickListener listener) {
            this.onItemClickListener = listener;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 8dp is converted to pixels using the display density, then used as vertical padding
            // and doubled horizontally. At density 2.0, 8dp is 16px, so a row gets 32px of padding
            // on the left and right and 16px on the top and bottom.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    parent.getResources().getDisplayMetrics());
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(textColor);
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(texts.get(position));
        }

        @Override
        public int getItemCount() {
            return texts.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time; a row that is no longer bound
                        // reports NO_POSITION and its click is ignored, as is any click made
                        // before a listener is set.
                        if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            onItemClickListener.onClick(Holder.this);
                        }
                    }
                });
            }
        }
    }
}
