/*
 * Looks up the signed-in user's id and hands the online-state change to an interactor that the
 * presenter creates in its constructor.
 */
package chat_module.presenters.main;

import chat_module.common.utils.UserAuth;
import chat_module.presenters.OnRequestCompleteListener;

public class ApplicationPresenterImpl implements ApplicationPresenter {

	private ApplicationInteractor applicationInteractor;

	public ApplicationPresenterImpl() {
		applicationInteractor = new ApplicationInteractorImpl();
	}

	@Override
	public void changeOnlineState(boolean isOnline, OnRequestCompleteListener listener) {
		String userID = UserAuth.getUserID();
		// With no signed-in user nothing is sent and the listener is never called.
		if (userID != null) {
			applicationInteractor.updateUserOnlineState(userID, isOnline, listener);
		}
	}

	@Override
	public void onViewDestroy() {
		applicationInteractor.onViewDestroy();
	}
}
