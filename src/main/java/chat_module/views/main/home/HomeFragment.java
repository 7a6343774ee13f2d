/*
 * Builds the home list from a live query on chat_rooms. onStart registers the listener and onStop
 * removes it, so updates arrive only while the page is started. For each snapshot showChatRooms
 * groups room ids by the other member of each room, keeping the query's newest-first order, then
 * reads every such user's document and shows one row per user with their room ids. Tapping a row
 * opens ChatActivity with that user.
 */
package chat_module.views.main.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat_module.common.adapter.recycler_view_adapter.UserInfoChatRooms;
import chat_module.common.recycler_view_adapter.RecyclerViewAdapter;
import chat_module.common.utils.UserAuth;
import chat_module.models.UserInfo;
import chat_module.views.chat.activity.ChatActivity;

import com.dallador.R;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home page of the messenger: the people the logged-in user chats with, newest conversation
 * first, each with the ids of the rooms shared with them. It follows the rooms (chat_rooms whose
 * users map holds the user) while the page is started. A tap opens the chat.
 */
public class HomeFragment extends Fragment {

    private RecyclerView rcChatRooms;
    private TextView txtEmpty;
    private ChatRoomsAdapter adapter;
    /**
     * Set in onStart and cleared in onStop; stays null when no user is logged in.
     */
    private ListenerRegistration registration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        rcChatRooms = view.findViewById(R.id.rc_chat_rooms);
        txtEmpty = view.findViewById(R.id.txt_empty);
        adapter = new ChatRoomsAdapter(requireContext());
        rcChatRooms.setLayoutManager(new LinearLayoutManager(getContext()));
        rcChatRooms.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        UserInfo me = UserAuth.getUserInfo(requireContext());
        // Without a logged-in user no query is made and the empty text shows.
        if (me == null) {
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Matching users.<id> == true keeps only rooms this user belongs to, and the ordering puts
        // the room with the newest last message first.
        registration = FirebaseFirestore.getInstance().collection("chat_rooms")
                .whereEqualTo("users." + me.getId(), true)
                .orderBy("lastMessage.time", Query.Direction.DESCENDING)
                .addSnapshotListener((rooms, e) -> {
                    // A listen error arrives with null rooms and leaves the list as is.
                    if (rooms != null)
                        showChatRooms(me, rooms);
                });
    }

    @Override
    public void onStop() {
        if (registration != null)
            registration.remove();
        // Cleared so the next onStart registers afresh.
        registration = null;
        super.onStop();
    }

    private void showChatRooms(UserInfo me, QuerySnapshot rooms) {
        // LinkedHashMap keeps each user at the position of their newest room, so rows follow the
        // query's order.
        Map<String, Set<String>> roomIDsByUser = new LinkedHashMap<>();
        for (QueryDocumentSnapshot room : rooms) {
            Object users = room.get("users");
            // Rooms without a users map are skipped.
            if (!(users instanceof Map))
                continue;
            for (Object userID : ((Map<?, ?>) users).keySet()) {
                // Every key except my own id is another member; in a two-person room that is
                // exactly one user.
                if (userID.equals(me.getId()))
                    continue;
                Set<String> roomIDs = roomIDsByUser.get(userID);
                if (roomIDs == null) {
                    roomIDs = new LinkedHashSet<>();
                    roomIDsByUser.put((String) userID, roomIDs);
                }
                // A set, so one room is not added twice for the same user; a user met in several
                // rooms collects all their ids, newest first.
                roomIDs.add(room.getId());
            }
        }
        List<Task<DocumentSnapshot>> userTasks = new ArrayList<>();
        for (String userID : roomIDsByUser.keySet())
            userTasks.add(FirebaseFirestore.getInstance().collection("users").document(userID).get());
        // whenAllSuccess returns documents in the order of userTasks, so rows match roomIDsByUser;
        // if any read fails, the list is not updated.
        Tasks.<DocumentSnapshot>whenAllSuccess(userTasks).addOnSuccessListener(users -> {
            List<UserInfoChatRooms> chatRooms = new ArrayList<>();
            for (DocumentSnapshot user : users) {
                UserInfo userInfo = user.toObject(UserInfo.class);
                // Users whose document does not map to a UserInfo get no row.
                if (userInfo == null)
                    continue;
                UserInfoChatRooms userInfoChatRooms = new UserInfoChatRooms(userInfo);
                // user.getId() is the same key used in roomIDsByUser, so the lookup finds that
                // user's rooms.
                for (String roomID : roomIDsByUser.get(user.getId()))
                    userInfoChatRooms.addRoomID(roomID);
                chatRooms.add(userInfoChatRooms);
            }
            // The read can finish after the fragment is detached; then the views are left alone.
            if (isAdded()) {
                adapter.refresh(chatRooms);
                txtEmpty.setVisibility(chatRooms.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class ChatRoomsAdapter extends RecyclerViewAdapter {

        ChatRoomsAdapter(Context context) {
            super(context, false);
        }

        @Override
        protected void bindNormalViewHolder(NormalViewHolder holder, int position) {
            UserInfoChatRooms chatRooms = getItem(position, UserInfoChatRooms.class);
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.txtName.setText(chatRooms.getUserInfo().getDisplayName());
            userViewHolder.txtDetail.setText(chatRooms.getUserInfo().isOnline() ? "Online" : chatRooms.getUserInfo().getEmail());
            // Only the user is passed on; ChatActivity derives the room from the two ids itself.
            userViewHolder.itemView.setOnClickListener(view -> ChatActivity.start(getContext(), chatRooms.getUserInfo()));
        }

        @Override
        protected RecyclerView.ViewHolder initNormalViewHolder(ViewGroup parent) {
            return new UserViewHolder(getInflater().inflate(R.layout.item_user, parent, false));
        }
    }

    static class UserViewHolder extends RecyclerViewAdapter.NormalViewHolder {
        TextView txtName;
        TextView txtDetail;

        UserViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtDetail = itemView.findViewById(R.id.txt_detail);
        }
    }
}
