package chat_module.presenters.edit_profile;

import android.net.Uri;

import chat_module.common.utils.FirebaseUploadImageHelper;
import chat_module.models.UserProfile;
import chat_module.presenters.BaseInteractor;

import java.util.Map;

/**
 * Data access for the edit profile screen. Image upload and profile update report their results
 * only through the listeners passed in. Nothing is returned directly.
 */
public interface EditProfileInteractor extends BaseInteractor {
	/**
	 * Upload user image to Firebase Storage.
	 *
	 * @param uriMap          - The Map object have key is user's photo type and value is user's photo uri.
	 * @param userID          - The current user ID of logged in user.
	 * @param successListener - The OnCompleteListener object will return a callback when request uploading success.
	 * @param failureListener - The FailureListener object will return a callback when request uploading failure.
	 */
	void uploadImages(Map<String, Uri> uriMap, String userID, FirebaseUploadImageHelper.OnCompleteListener successListener, FirebaseUploadImageHelper.OnFailureListener failureListener);

	/**
	 * Update logged in user information to Firebase Firestore.
	 *
	 * @param userProfile     - The UserProfile object will be updated to Firestore.
	 * @param onCompleteListener - The OnUpdateUserProfileCompleteListener object notified about the update result.
	 */
	void updateUserProfile(UserProfile userProfile, OnUpdateUserProfileCompleteListener onCompleteListener);
}
