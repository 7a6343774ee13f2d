/*
 * Lists the current user's friends, PAGE_SIZE user documents at a time, read from Firestore.
 * refreshFriends reads the user's document, keeps the friend ids as an ordered list without
 * repeats and loads page 0; reaching the bottom of the list calls loadMoreFriends for the next
 * page while more remain. friendIDs and loadedPages are the shared state: each page is cut from
 * the list built by the latest refresh, and loadedPages moves forward as each page arrives. The
 * FriendsView callbacks drive the spinners and decide from the page count whether loading more
 * stays on.
 */
package chat_module.views.main.friends;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import chat_module.common.custom_view.LoadingDialog;
import chat_module.common.recycler_view_adapter.RecyclerViewAdapter;
import chat_module.common.utils.UserAuth;
import chat_module.models.User;
import chat_module.models.UserInfo;
import chat_module.presenters.follow.AddFriendManager;
import chat_module.presenters.follow.FriendVO;
import chat_module.views.chat.activity.ChatActivity;

import com.dallador.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Friends page of the messenger: the logged-in user's friends, PAGE_SIZE at a time (pull to
 * refresh, scroll to the end for more), and a field to add a friend by email, which opens the chat
 * with them. A tap on a friend opens the chat too.
 */
public class FriendsFragment extends Fragment implements FriendsView {
    /**
     * Key of the friends' page count in the totalPages maps.
     */
    public static final String KEY_FRIENDS = "friends";
    /**
     * Friend documents read per page; also the divisor in getTotalPages.
     */
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rcFriends;
    private EditText edtFriendEmail;
    private TextView txtEmpty;
    private FriendsAdapter adapter;

    /**
     * Friend ids from the latest refresh, in the user's order and without repeats.
     */
    private List<String> friendIDs = new ArrayList<>();
    /**
     * Pages read so far; set to page + 1 when a page arrives, so the next loadMoreFriends asks for
     * the page after it.
     */
    private int loadedPages;
    /**
     * Turned on by refreshUsers and addMoreUsers only while loadedPages is below the total page
     * count.
     */
    private boolean loadingMoreEnabled;
    /**
     * Keeps a second load from starting while one page is being read, since onScrolled fires many
     * times at the bottom.
     */
    private boolean loadingMore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        rcFriends = view.findViewById(R.id.rc_friends);
        edtFriendEmail = view.findViewById(R.id.edt_friend_email);
        txtEmpty = view.findViewById(R.id.txt_empty);
        Button btnAddFriend = view.findViewById(R.id.btn_add_friend);

        adapter = new FriendsAdapter(requireContext());
        rcFriends.setLayoutManager(new LinearLayoutManager(getContext()));
        rcFriends.setAdapter(adapter);
        rcFriends.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list can go no further down, that is,
                // the last row is in view.
                if (loadingMoreEnabled && !loadingMore && !recyclerView.canScrollVertically(1))
                    loadMoreFriends();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this::refreshFriends);
        btnAddFriend.setOnClickListener(v -> addFriend());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so friends added while the page was away appear when it comes
        // back.
        refreshFriends();
    }

    private void addFriend() {
        String email = edtFriendEmail.getText().toString().trim();
        // An empty email only shows an error on the field; nothing is sent.
        if (email.isEmpty()) {
            edtFriendEmail.setError("Enter your friend's email");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(requireContext());
        loadingDialog.show();
        // The field is cleared before the add; AddFriendManager receives the email, the context
        // and the open dialog.
        edtFriendEmail.setText("");
        AddFriendManager.addFriend(email, requireContext(), loadingDialog);
    }

    private void refreshFriends() {
        UserInfo me = UserAuth.getUserInfo(requireContext());
        // With no saved user, pull to refresh is switched off, the empty text shown and no read
        // made.
        if (me == null) {
            enableRefreshing(false);
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        enableRefreshing(true);
        showRefreshingProgress();
        FirebaseFirestore.getInstance().collection("users").document(me.getId()).get()
                .addOnSuccessListener(document -> {
                    User user = document.toObject(User.class);
                    // LinkedHashSet drops repeated friend ids and keeps each at its first
                    // position, so a friend listed twice shows once.
                    LinkedHashSet<String> ids = new LinkedHashSet<>();
                    // A missing user document leaves the id list empty, which ends in the empty
                    // text.
                    if (user != null) {
                        for (FriendVO friendVO : user.getFriendVOS())
                            ids.add(friendVO.getUserId());
                    }
                    friendIDs = new ArrayList<>(ids);
                    // Always restarts at page 0, so a refresh replaces the list rather than adding
                    // to it.
                    loadPage(0, friends -> {
                        refreshUsers(getTotalPages(), friends);
                        hideRefreshingProgress();
                    });
                })
                .addOnFailureListener(e -> hideRefreshingProgress());
    }

    private void loadMoreFriends() {
        // Set before the read starts and cleared in the callback, which is what the scroll
        // listener checks.
        loadingMore = true;
        showLoadingMoreProgress();
        loadPage(loadedPages, friends -> {
            hideLoadingMoreProgress();
            addMoreUsers(getTotalPages(), friends);
            loadingMore = false;
        });
    }

    /**
     * Reads the users of one page of friendIDs, in their order, and hands them on while the page is
     * still shown.
     */
    private void loadPage(int page, OnSuccessListener<List<UserInfo>> onLoaded) {
        // Both bounds are clamped to the list size: with 23 ids, page 2 gives 20 to 23 and page 3
        // gives 23 to 23, an empty range.
        int from = Math.min(page * PAGE_SIZE, friendIDs.size());
        int to = Math.min(from + PAGE_SIZE, friendIDs.size());
        List<Task<DocumentSnapshot>> tasks = new ArrayList<>();
        for (String id : friendIDs.subList(from, to))
            tasks.add(FirebaseFirestore.getInstance().collection("users").document(id).get());
        // whenAllSuccess returns the results in task order, so friends arrive in list order; an
        // empty task list succeeds at once with no documents, and if any read fails the listener
        // is not called.
        Tasks.<DocumentSnapshot>whenAllSuccess(tasks).addOnSuccessListener(documents -> {
            List<UserInfo> friends = new ArrayList<>();
            for (DocumentSnapshot document : documents) {
                UserInfo friend = document.toObject(UserInfo.class);
                // Documents that do not map to a UserInfo are skipped, so a page may hold fewer
                // than PAGE_SIZE friends.
                if (friend != null)
                    friends.add(friend);
            }
            // Updated before the isAdded check, so it moves on even when the fragment is gone.
            loadedPages = page + 1;
            // The callback touches views, so it is skipped once the fragment is detached.
            if (isAdded())
                onLoaded.onSuccess(friends);
        });
    }

    private Map<String, Integer> getTotalPages() {
        // Ceiling division: 23 ids give (23 + 9) / 10 = 3 pages, and 0 ids give 0.
        return Collections.singletonMap(KEY_FRIENDS, (friendIDs.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public void showRefreshingProgress() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshingProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingMoreProgress() {
        adapter.showLoadingMore();
    }

    @Override
    public void hideLoadingMoreProgress() {
        adapter.hideLoadingMore();
    }

    @Override
    public void enableRefreshing(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    public void enableLoadingMore(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    @Override
    public void refreshUsers(Map<String, Integer> totalPages, List<UserInfo> newUserInfoList) {
        adapter.refresh(newUserInfoList);
        txtEmpty.setVisibility(newUserInfoList.isEmpty() ? View.VISIBLE : View.GONE);
        // After page 0 of 23 ids, 1 < 3 keeps loading more on; with no ids, 1 < 0 turns it off.
        enableLoadingMore(loadedPages < totalPages.get(KEY_FRIENDS));
    }

    @Override
    public void addMoreUsers(Map<String, Integer> totalPages, List<UserInfo> newUserInfoList) {
        adapter.addModels(newUserInfoList, true);
        // After the last page of 23 ids, loadedPages is 3 and 3 < 3 turns loading more off.
        enableLoadingMore(loadedPages < totalPages.get(KEY_FRIENDS));
    }

    private static class FriendsAdapter extends RecyclerViewAdapter {

        FriendsAdapter(Context context) {
            super(context, true);
        }

        @Override
        protected void bindNormalViewHolder(NormalViewHolder holder, int position) {
            UserInfo friend = getItem(position, UserInfo.class);
            FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
            friendViewHolder.txtName.setText(friend.getDisplayName());
            friendViewHolder.txtDetail.setText(friend.isOnline() ? "Online" : friend.getEmail());
            // Each row opens the chat with that friend; ChatActivity.start adds the logged-in user
            // as the first party.
            friendViewHolder.itemView.setOnClickListener(view -> ChatActivity.start(getContext(), friend));
        }

        @Override
        protected RecyclerView.ViewHolder initNormalViewHolder(ViewGroup parent) {
            return new FriendViewHolder(getInflater().inflate(R.layout.item_user, parent, false));
        }
    }

    static class FriendViewHolder extends RecyclerViewAdapter.NormalViewHolder {
        TextView txtName;
        TextView txtDetail;

        FriendViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtDetail = itemView.findViewById(R.id.txt_detail);
        }
    }
}
