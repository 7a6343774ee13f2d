package chat_module.presenters.edit_profile;

import chat_module.models.UserProfile;
import chat_module.presenters.BaseRequestListener;

/**
 * The success callback carries the UserProfile that was written. Other callbacks come from
 * BaseRequestListener.
 */
public interface OnUpdateUserProfileCompleteListener extends BaseRequestListener {
	/**
	 * A callback method called after updating user information to firebase successfully.
	 */
	void onUpdateUserProfileSuccess(UserProfile userProfile);
}
