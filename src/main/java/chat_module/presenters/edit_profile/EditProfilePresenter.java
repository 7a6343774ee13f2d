package chat_module.presenters.edit_profile;

import android.net.Uri;

import chat_module.presenters.BasePresenter;

import java.util.Date;
import java.util.Map;

/**
 * Presenter for the edit profile screen. The entered fields are checked before anything is sent.
 * Photo uris come keyed by photo type, the same shape the interactor's upload takes.
 */
public interface EditProfilePresenter extends BasePresenter {
	/**
	 * Validate user information before updating information to Firebase.
	 *
	 * @param uriMap     - The uri map for user actual and cover image.
	 * @param firstName  - The first name of the logged in user.
	 * @param lastName   - The last name of the logged in user.
	 * @param address    - The address of the logged in user.
	 * @param city       - The city of the logged in user. 
	 * @param country    - The country of the logged in user.
	 * @param birthDay   - The birthday of the logged in user.
	 * @param email      - The email of the logged in user.
	 * @param phone      - The phone number of the logged in user.
	 */
	void validateUserProfile(Map<String, Uri> uriMap, String firstName, String lastName, String address, String city, String country, Date birthDay, String email, String phone);
}
