/*
 * Holds one friend link as the linked user's id; isSearchId reads no field of its own instance and
 * reports whether any entry in a list carries a given id, returning false for an empty list.
 */
package chat_module.presenters.follow;

import java.util.ArrayList;

public class FriendVO {

    String userId;
    public FriendVO(){}
    public FriendVO(String id){
        userId=id;
    }

    public String getUserId() {
        return userId;
    }
    public boolean isSearchId(ArrayList<FriendVO> friendVOS,String searchId){
        boolean found = false;
        for(FriendVO vo : friendVOS){
            if(vo.userId.equals(searchId)){
                found = true;
            }
        }
        return found;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
