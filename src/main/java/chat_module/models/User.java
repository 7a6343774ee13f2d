package chat_module.models;

import chat_module.presenters.follow.FriendVO;

import java.util.ArrayList;

/**
 * The whole users/{id} document: the user's info and friend list. Writing a User replaces the
 * document, so it carries every field the document holds.
 */
public class User extends UserInfo {
    private ArrayList<FriendVO> friendVOS = new ArrayList<>();

    public User() {
    }

    public ArrayList<FriendVO> getFriendVOS() {
        return friendVOS;
    }

    public void setFriendVOS(ArrayList<FriendVO> friendVOS) {
        this.friendVOS = friendVOS;
    }
}
