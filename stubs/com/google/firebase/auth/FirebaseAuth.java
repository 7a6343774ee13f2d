/*
 * Stand-in for Firebase Authentication (firebase-auth is not served here, and it is a sign-in
 * service). Accounts live in memory, seeded from the users of the shop server stand-in's data
 * file (shopapi/seed.json: email, password, mobile); results come back as Play services Tasks.
 * Only the members the app calls.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    final List<FirebaseUser> accounts = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            instance.seed();
        }
        return instance;
    }

    private void seed() {
        try (InputStream in = FirebaseAuth.class.getResourceAsStream("/shopapi/seed.json")) {
            if (in == null)
                return;
            JSONArray users = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                accounts.add(new FirebaseUser("uid-" + user.optInt("userId"), user.optString("email"),
                        user.optString("password"), user.optString("mobile")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the accounts", e);
        }
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        for (FirebaseUser user : accounts) {
            if (email.equalsIgnoreCase(user.getEmail())) {
                if (!password.equals(user.password))
                    return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                            "The password is invalid or the user does not have a password."));
                currentUser = user;
                return Tasks.forResult(new AuthResult(user));
            }
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "There is no user record corresponding to this identifier."));
    }

    public void signOut() {
        currentUser = null;
    }
}
