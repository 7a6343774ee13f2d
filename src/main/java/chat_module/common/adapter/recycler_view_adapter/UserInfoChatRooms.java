/*
 * Pairs one UserInfo with the chat room IDs gathered through addRoomID, kept in a Set so a
 * repeated ID is stored once.
 */
package chat_module.common.adapter.recycler_view_adapter;

import chat_module.models.UserInfo;

import java.util.HashSet;
import java.util.Set;

public class UserInfoChatRooms {

    private UserInfo userInfo;
    private Set<String> roomIDs;

    public UserInfoChatRooms(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Capacity 1 only sizes the starting table; the set still grows as IDs are added.
        this.roomIDs = new HashSet<>(1);
    }

    public void addRoomID(String roomID) {

        roomIDs.add(roomID);
    }

    public Set<String> getRoomIDs() {
        // The live set is returned, so a caller's edits change this object's IDs.
        return roomIDs;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setRoomIDs(Set<String> roomIDs) {
        this.roomIDs = roomIDs;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
