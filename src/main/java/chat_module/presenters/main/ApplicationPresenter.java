package chat_module.presenters.main;

import chat_module.presenters.BasePresenter;
import chat_module.presenters.OnRequestCompleteListener;

/**
 * Callers pass only the state, because the implementation resolves the current user itself.
 */
public interface ApplicationPresenter extends BasePresenter {
	/**
	 * Change user online state on Firestore.
	 *
	 * @param isOnline -  The state of the current user.
	 * @param listener - The OnRequestCompleteListener listener.
	 */
	void changeOnlineState(boolean isOnline, OnRequestCompleteListener listener);
}
