/*
 * Contract for writing a user's online flag and reporting the outcome to a listener.
 */
package chat_module.presenters.main;

import chat_module.presenters.BaseInteractor;
import chat_module.presenters.OnRequestCompleteListener;

public interface ApplicationInteractor extends BaseInteractor {
	void updateUserOnlineState(String id, boolean isOnline, OnRequestCompleteListener listener);
}
