/*
 * Links the signed-in user with another user found by email in the Firestore "users" collection.
 * The signed-in user's document gains a FriendVO holding the other user's id, and the other user's
 * document gains one holding the signed-in id. A chat screen then opens with both users. When the
 * pair is already linked, the writes are skipped and the chat opens directly. The LoadingDialog is
 * handed through every step unchanged, and the class keeps no state of its own.
 */
package chat_module.presenters.follow;

import android.content.Context;
import android.content.Intent;

import chat_module.common.custom_view.LoadingDialog;
import chat_module.common.utils.UserAuth;
import chat_module.models.User;
import chat_module.models.UserInfo;
import chat_module.views.chat.activity.ChatActivity;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;
import com.dallador.R;
import com.dallador.utill.Utility;

import java.util.ArrayList;

/**
 * Steps run in a fixed order: addFriend(email), checkBeforeAddFriend, addFriend(id, user),
 * addFriendOpp, friendOpp, then getChatRoom, which opens ChatActivity. Each step starts only
 * inside the lambda of the step before it, so the order holds. pd is cancelled in getChatRoom,
 * or where the chain stops: a failed step, no user with the email, or the user's own email.
 */
public class AddFriendManager {

    /**
     * Each matching document is handled on its own, so every match that is not the signed-in user
     * starts its own chain; the empty check after the loop covers the case where the loop ran zero
     * times.
     */
    public static void addFriend(String email, Context context,LoadingDialog pd) {
        FirebaseFirestore.getInstance().collection("users").whereEqualTo("email",email).get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    for(DocumentSnapshot document : queryDocumentSnapshots.getDocuments()){
                        if(UserAuth.getUserInfo(context).getId().equals(document.toObject(User.class).getId())){
                            pd.cancel();
                            Utility.t(context, "Seems like both users are same");
                        }else {
                            checkBeforeAddFriend(document.toObject(User.class),context,pd);
                        }
                    }
                    if(queryDocumentSnapshots.getDocuments().isEmpty()){
                        pd.cancel();
                        Utility.t(context, context.getString(R.string.no_user_with_this_email));
                    }
                })
                .addOnFailureListener(e -> { pd.cancel(); Utility.t(context, e.getMessage()); });
    }

    /**
     * user is the signed-in user's record read in checkBeforeAddFriend; set replaces the whole
     * document at the signed-in id with this object, so the appended FriendVO is saved together
     * with every other field the object holds.
     */
    public static void addFriend(String id, User user, Context context,LoadingDialog pd){
        FriendVO friendVO = new FriendVO(id);
        user.getFriendVOS().add(friendVO);
        FirebaseFirestore.getInstance().collection("users").document(UserAuth.getUserInfo(context).getId()).set(user)
                .addOnSuccessListener(aVoid -> {
                    addFriendOpp(id,context,pd);
                })
                .addOnFailureListener(e -> { pd.cancel(); Utility.t(context, e.getMessage()); });
    }

    /**
     * The reverse link needs the other user's full record, so it is fetched by its id field before
     * friendOpp appends to its friend list.
     */
    public static void addFriendOpp(String id, Context context,LoadingDialog pd){
        FirebaseFirestore.getInstance().collection("users").whereEqualTo("id",id).get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    for(DocumentSnapshot document : queryDocumentSnapshots.getDocuments()){
                        User user = document.toObject(User.class);
                        if(user.getId().equals(id)){
                            friendOpp(user,context,pd);
                        }
                    }
                })
                .addOnFailureListener(e -> { pd.cancel(); Utility.t(context, e.getMessage()); });
    }

    /**
     * Reads the whole users collection and picks the signed-in user's record by id. Example: if
     * that record's friend list holds ids A and B and user has id C, isSearchId returns false and
     * the link is written; for id B it returns true and only the chat opens.
     */
    public static void checkBeforeAddFriend(User user, Context context,LoadingDialog pd){
        FirebaseFirestore.getInstance().collection("users").get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    if(queryDocumentSnapshots.getDocuments().size()>0) {
                        for (DocumentSnapshot document : queryDocumentSnapshots) {
                            User userCur = document.toObject(User.class);
                            if(userCur.getId().equals(UserAuth.getUserID())) {
                                // The size check short-circuits, so isSearchId runs only on a
                                // non-empty list.
                                if( userCur.getFriendVOS().size()==0 || !new FriendVO().isSearchId(userCur.getFriendVOS(), user.getId())){
                                    addFriend(user.getId(), userCur, context,pd);
                                }else{
                                    getChatRoom(user,context,pd);
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(e -> { pd.cancel(); Utility.t(context, e.getMessage()); });
    }

    /**
     * Adds the signed-in id to the other user's friend list and writes that record back to its own
     * document with set, replacing what was stored there.
     */
    public static void friendOpp(User user, Context context,LoadingDialog pd){
        FriendVO friendVO = new FriendVO(UserAuth.getUserID());
        user.getFriendVOS().add(friendVO);
        FirebaseFirestore.getInstance().collection("users").document(user.getId()).set(user)
                .addOnSuccessListener(aVoid -> {
                    getChatRoom(user,context,pd);
                }).addOnFailureListener(e -> { pd.cancel(); Utility.t(context, e.getMessage()); });
    }
    /**
     * The user is fetched again by email and read as UserInfo, the type ChatActivity receives; the
     * id check keeps only this user's document. The list given to ChatActivity holds the signed-in
     * user first and the other user second.
     */
    public static void getChatRoom(User user, Context context,LoadingDialog pd){
        FirebaseFirestore.getInstance().collection("users").whereEqualTo("email",user.getEmail()).get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    for(DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                        UserInfo userCur = document.toObject(UserInfo.class);
                        if(user.getId().equals(userCur.getId())) {
                            pd.cancel();
                            Intent intent = new Intent(context, ChatActivity.class);
                            ArrayList<UserInfo> userInfos = new ArrayList<>(2);
                            userInfos.add(UserAuth.getUserInfo(context));
                            userInfos.add(userCur);
                            intent.putParcelableArrayListExtra(ChatActivity.KEY_USERS_INFO, userInfos);
                            context.startActivity(intent);
                        }
                    }
                })
                .addOnFailureListener(e -> { pd.cancel(); Utility.t(context, e.getMessage()); });
    }
}
