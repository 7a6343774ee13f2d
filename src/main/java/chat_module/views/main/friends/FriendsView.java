package chat_module.views.main.friends;

import chat_module.models.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * View interface of the friends screen
 */
public interface FriendsView {
    /**
     * display refreshing progress
     */
    void showRefreshingProgress();

    /**
     * hide refreshing progress
     */
    void hideRefreshingProgress();

    /**
     * display 'loading more' progress
     */
    void showLoadingMoreProgress();

    /**
     * hide 'loading more' progress
     */
    void hideLoadingMoreProgress();

    /**
     * enable refreshing function
     * @param enabled: true if enabled
     */
    void enableRefreshing(boolean enabled);

    /**
     * enable load more function
     * @param enabled: true if enabled
     */
    void enableLoadingMore(boolean enabled);

    /**
     * override the user list currently displayed with a newly fetched user list (typically used when do refreshing)
     * @param totalPages: total data pages
     * @param newUserInfoList: newly fetched user list
     */
    void refreshUsers(Map<String, Integer> totalPages, List<UserInfo> newUserInfoList);

    /**
     * Add a newly fetched userlist to the currently displayed user list (typically used when loading more user)
     * @param totalPages: total data pages
     * @param newUserInfoList: newly fetched user list
     */
    void addMoreUsers(Map<String, Integer> totalPages, List<UserInfo> newUserInfoList);

}
