/*
 * A started service that attaches one Firestore snapshot listener to the current user's document
 * on the first start with a logged-in user, and removes that listener when destroyed.
 */
package chat_module.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import chat_module.common.utils.UserAuth;
import chat_module.models.User;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

/**
 * Listens to the logged-in user's document users/{id} while it runs, and keeps UserAuth's copy of
 * the user current (friends added, online state...).
 */
public class UserChangeListenerService extends Service {

    private ListenerRegistration registration;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String userID = UserAuth.getUserID();
        // Later start commands reuse the existing listener; when no user is logged in, nothing is
        // attached.
        if (registration == null && userID != null) {
            registration = FirebaseFirestore.getInstance().collection("users").document(userID)
                    .addSnapshotListener((documentSnapshot, e) -> {
                        // The captured userID is compared with the current one, so a snapshot that
                        // arrives after a logout or another user's login does not overwrite
                        // UserAuth.
                        if (documentSnapshot != null && documentSnapshot.exists() && userID.equals(UserAuth.getUserID()))
                            UserAuth.saveUser(this, documentSnapshot.toObject(User.class));
                    });
        }
        // If the system kills the service it does not restart it; a new start command is needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (registration != null)
            registration.remove();
        registration = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
