/*
 * Shows and sends the messages of one two-person room in Firestore. start packs both users into
 * the intent, initVariables derives the room document from their sorted ids and sets up the list,
 * and initData binds SeenMessagesService and listens to the messages ordered by time. Each
 * snapshot redraws the whole list, scrolls to the newest message and collects the other user's
 * messages the current user has not seen. markMessagesSeen hands those ids to the service only
 * once it is bound, so whichever of the binding and a snapshot comes last triggers the write.
 * sendMessage writes the message and the room in one batch.
 */
package chat_module.views.chat.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat_module.common.custom_view.ClearableEditText;
import chat_module.common.recycler_view_adapter.RecyclerViewAdapter;
import chat_module.common.utils.ToastUtils;
import chat_module.common.utils.UserAuth;
import chat_module.models.UserInfo;
import chat_module.presenters.BasePresenter;
import chat_module.services.SeenMessagesService;
import chat_module.views.base.activity.BaseActivity;

import com.dallador.R;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat of two users, KEY_USERS_INFO: the logged-in user first, the other user second. Their
 * room is chat_rooms/{the two ids, sorted, joined by "_"}, holding the users map and the last
 * message; its messages sub-collection holds the messages (senderId, text, time, seenBy). The
 * messages are followed while the screen exists, and the other user's unseen ones are marked as
 * seen through SeenMessagesService.
 */
public class ChatActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    /**
     * Intent extra with an ArrayList of UserInfo; initVariables reads exactly index 0 and index 1,
     * and start builds it in that order.
     */
    public static final String KEY_USERS_INFO = "KEY_USERS_INFO";

    Toolbar toolbar;
    RecyclerView rcMessages;
    ClearableEditText edtMessage;
    ImageButton btnSend;

    /**
     * Set once in initVariables; my id decides message alignment, the unseen filter and the sender
     * field of new messages.
     */
    private UserInfo me;
    private UserInfo other;
    /**
     * Shared by the listener, markMessagesSeen and sendMessage; because its id comes from the
     * sorted pair, both users reach the same room whichever of them opens it.
     */
    private DocumentReference roomRef;
    private MessagesAdapter messagesAdapter;
    /**
     * Kept so onDestroy can stop the messages listener.
     */
    private ListenerRegistration registration;
    /**
     * Ids waiting to be marked seen: replaced by each snapshot and emptied after being handed to
     * the service, so one batch is not passed twice.
     */
    private List<String> unseenMessageIDs = new ArrayList<>();
    /**
     * Null until the binding connects and again after a disconnect; markMessagesSeen does nothing
     * while it is null.
     */
    private SeenMessagesService seenMessagesService;

    private final ServiceConnection seenMessagesConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a binder of the service's own class gives access to it; any other binder leaves
            // the field null.
            if (service instanceof SeenMessagesService.SeenMessagesServiceBinder) {
                seenMessagesService = ((SeenMessagesService.SeenMessagesServiceBinder) service).getService();
                // Flushes ids that a snapshot collected before the binding finished.
                markMessagesSeen();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            seenMessagesService = null;
        }
    };

    /**
     * Opens the chat of the logged-in user with other.
     */
    public static void start(Context context, UserInfo other) {
        // Order matters: initVariables takes index 0 as the current user and index 1 as the other
        // one.
        ArrayList<UserInfo> userInfos = new ArrayList<>(2);
        userInfos.add(UserAuth.getUserInfo(context));
        userInfos.add(other);
        context.startActivity(new Intent(context, ChatActivity.class).putParcelableArrayListExtra(KEY_USERS_INFO, userInfos));
    }

    @Override
    protected int getLayoutResources() {
        return R.layout.activity_chat;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter, so BaseActivity.onDestroy has nothing to release.
        return null;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        rcMessages = findViewById(R.id.rc_messages);
        edtMessage = findViewById(R.id.edt_message);
        btnSend = findViewById(R.id.btn_send);

        ArrayList<UserInfo> userInfos = getIntent().getParcelableArrayListExtra(KEY_USERS_INFO);
        me = userInfos.get(0);
        other = userInfos.get(1);
        // Sorting makes the room id independent of who opens it: ids "b" and "a" give "a_b" from
        // either side.
        String[] ids = {me.getId(), other.getId()};
        Arrays.sort(ids);
        roomRef = FirebaseFirestore.getInstance().collection("chat_rooms").document(ids[0] + "_" + ids[1]);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(other.getDisplayName());
        }
        btnSend.setOnClickListener(this);

        messagesAdapter = new MessagesAdapter(this, me.getId());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacks rows from the bottom so a short conversation sits next to the input field.
        linearLayoutManager.setStackFromEnd(true);
        rcMessages.setLayoutManager(linearLayoutManager);
        rcMessages.setAdapter(messagesAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // BIND_AUTO_CREATE creates the service if needed; its connection callback may run before
        // or after the first snapshot.
        bindService(new Intent(this, SeenMessagesService.class), seenMessagesConnection, Context.BIND_AUTO_CREATE);
        registration = roomRef.collection("messages").orderBy("time")
                .addSnapshotListener((messages, e) -> {
                    // A failed listen delivers null messages with an error; the shown list is then
                    // left as it was.
                    if (messages == null)
                        return;
                    List<DocumentSnapshot> documents = new ArrayList<>();
                    List<String> unseen = new ArrayList<>();
                    for (QueryDocumentSnapshot message : messages) {
                        documents.add(message);
                        // A message counts as unseen when someone else sent it and seenBy has no
                        // true entry under my id; a missing or false entry both count.
                        if (!me.getId().equals(message.getString("senderId"))
                                && !Boolean.TRUE.equals(message.get("seenBy." + me.getId())))
                            unseen.add(message.getId());
                    }
                    // Each snapshot rebuilds the full list rather than applying single changes.
                    messagesAdapter.refresh(documents);
                    if (!documents.isEmpty())
                        rcMessages.scrollToPosition(documents.size() - 1);
                    // The fresh list already holds every message still unseen in this snapshot, so
                    // the older list is replaced, not extended.
                    unseenMessageIDs = unseen;
                    markMessagesSeen();
                });
    }

    private void markMessagesSeen() {
        if (seenMessagesService != null && !unseenMessageIDs.isEmpty()) {
            // Passes the room id, the reader's id and the batch, then starts a new list so the
            // same ids are not handed over again from this snapshot.
            seenMessagesService.seenAllMessages(roomRef.getId(), me.getId(), unseenMessageIDs, true);
            unseenMessageIDs = new ArrayList<>();
        }
    }

    /**
     * Writes the message and the room's users and last message together.
     */
    private void sendMessage(String text) {
        // document() with no path makes a new id locally, so it can be stored inside the message
        // before anything is written.
        DocumentReference messageRef = roomRef.collection("messages").document();
        Map<String, Object> seenBy = new HashMap<>();
        // The sender has seen their own message, so it never counts as unseen for them.
        seenBy.put(me.getId(), true);
        Map<String, Object> message = new HashMap<>();
        message.put("id", messageRef.getId());
        message.put("senderId", me.getId());
        message.put("text", text);
        // Client clock in milliseconds; the messages listener and the home page both sort on this
        // field.
        message.put("time", System.currentTimeMillis());
        message.put("seenBy", seenBy);

        Map<String, Object> users = new HashMap<>();
        // Both users are keyed true so the home page's users.<id> == true query finds the room for
        // each of them.
        users.put(me.getId(), true);
        users.put(other.getId(), true);
        Map<String, Object> room = new HashMap<>();
        room.put("id", roomRef.getId());
        room.put("users", users);
        // The same map as the message, so the room's lastMessage.time matches the newest message
        // it wrote.
        room.put("lastMessage", message);

        // A batch commits both sets or neither, and set replaces the whole room document each
        // time. Only failures are reported, as a toast; on success the listener shows the new
        // message.
        FirebaseFirestore.getInstance().batch()
                .set(messageRef, message)
                .set(roomRef, room)
                .commit()
                .addOnFailureListener(e -> ToastUtils.quickToast(this, e.getMessage()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // Blank or whitespace-only input sends nothing and leaves the field as is; otherwise
            // the trimmed text is sent and the field cleared.
            String text = edtMessage.getText().trim();
            if (!text.isEmpty()) {
                sendMessage(text);
                edtMessage.setText("");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the listener so snapshots no longer reach this activity's views.
        if (registration != null)
            registration.remove();
        // Releases the binding made in initData.
        unbindService(seenMessagesConnection);
        super.onDestroy();
    }

    /**
     * The room's messages: the logged-in user's on the right, the other user's on the left.
     */
    private static class MessagesAdapter extends RecyclerViewAdapter {
        /**
         * View type for the other user's messages; messages from me keep whatever type the base
         * adapter gives.
         */
        private static final int VIEW_TYPE_RECEIVED = 1;
        private final String myID;

        MessagesAdapter(Context context, String myID) {
            super(context, false);
            this.myID = myID;
        }

        @Override
        public int getItemViewType(int position) {
            DocumentSnapshot message = getItem(position, DocumentSnapshot.class);
            return myID.equals(message.getString("senderId")) ? super.getItemViewType(position) : VIEW_TYPE_RECEIVED;
        }

        @Override
        protected RecyclerView.ViewHolder solvedOnCreateViewHolder(ViewGroup parent, int viewType) {
            // Received messages use their own layout instead of initNormalViewHolder.
            if (viewType == VIEW_TYPE_RECEIVED)
                return new MessageViewHolder(getInflater().inflate(R.layout.item_received_text_message, parent, false));
            return initNormalViewHolder(parent);
        }

        @Override
        protected void bindNormalViewHolder(NormalViewHolder holder, int position) {
            // Both layouts produce a MessageViewHolder, so the cast holds for either view type.
            DocumentSnapshot message = getItem(position, DocumentSnapshot.class);
            ((MessageViewHolder) holder).txtMessage.setText(message.getString("text"));
        }

        @Override
        protected RecyclerView.ViewHolder initNormalViewHolder(ViewGroup parent) {
            return new MessageViewHolder(getInflater().inflate(R.layout.item_owned_text_message_simple, parent, false));
        }
    }

    /**
     * Holder shared by both message layouts; each must contain a txt_message view.
     */
    static class MessageViewHolder extends RecyclerViewAdapter.NormalViewHolder {
        TextView txtMessage;

        MessageViewHolder(View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txt_message);
        }
    }
}
