/*
 * Sets the isOnline field of the users document named by id with a Firestore update, then reports
 * success, or the error message, to the listener when one is given.
 */
package chat_module.presenters.main;

import chat_module.presenters.OnRequestCompleteListener;

import com.google.firebase.firestore.FirebaseFirestore;

public class ApplicationInteractorImpl implements ApplicationInteractor {
	@Override
	public void onViewDestroy() {

	}

	@Override
	public void updateUserOnlineState(String id, boolean isOnline, OnRequestCompleteListener listener) {
		FirebaseFirestore.getInstance().collection("users").document(id)
				.update("isOnline", isOnline)
				.addOnSuccessListener(aVoid -> {
					if (listener != null) {
						listener.onRequestSuccess();
					}
				}).addOnFailureListener(e -> {
			if (listener != null) {
				listener.onRequestError(e.getMessage());
			}
		});
	}
}
