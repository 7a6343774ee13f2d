/*
 * Stand-in for Firebase Authentication's user (see FirebaseAuth): one account of the service,
 * with its sign-in methods (e-mail and password, phone number). Each getIdToken call issues a new
 * ID token "<uid>.<nonce>", the form the shop server stand-in accepts.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.UUID;

public class FirebaseUser {

    private final String uid;
    String email;
    String password;
    String phoneNumber;
    boolean emailVerified;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (!FirebaseAuth.getInstance().accounts.contains(this))
            return Tasks.forException(new FirebaseException(FirebaseAuth.NO_USER));
        return Tasks.forResult(new GetTokenResult(uid + "." + UUID.randomUUID()));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    /** Deletes the account; the user is signed out. */
    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (!auth.accounts.contains(this))
            return Tasks.forException(new FirebaseException(FirebaseAuth.NO_USER));
        auth.remove(this);
        return Tasks.forResult(null);
    }

    /** Fails once the account is gone; otherwise this user is up to date. */
    public Task<Void> reload() {
        if (!FirebaseAuth.getInstance().accounts.contains(this))
            return Tasks.forException(new FirebaseException(FirebaseAuth.NO_USER));
        return Tasks.forResult(null);
    }

    /** Sends an e-mail whose link verifies the address (see FirebaseAuth.applyActionCode). */
    public Task<Void> sendEmailVerification() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (!auth.accounts.contains(this))
            return Tasks.forException(new FirebaseException(FirebaseAuth.NO_USER));
        if (email == null)
            return Tasks.forException(new FirebaseException("The user has no email address."));
        synchronized (auth) {
            auth.outbox.add(new FirebaseAuth.Message(FirebaseAuth.Message.VERIFY_EMAIL, email, UUID.randomUUID().toString()));
        }
        return Tasks.forResult(null);
    }

    /** Checks an e-mail credential against this account's e-mail sign-in, as before a sensitive change. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        EmailAuthCredential given = (EmailAuthCredential) credential;
        if (!FirebaseAuth.getInstance().accounts.contains(this))
            return Tasks.forException(new FirebaseException(FirebaseAuth.NO_USER));
        if (email == null || !email.equalsIgnoreCase(given.email) || password == null || !password.equals(given.password))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
        return Tasks.forResult(null);
    }

    /** Sets the password of the e-mail sign-in. */
    public Task<Void> updatePassword(String newPassword) {
        try {
            if (!FirebaseAuth.getInstance().accounts.contains(this))
                throw new FirebaseException(FirebaseAuth.NO_USER);
            if (email == null)
                throw new FirebaseException("The user has no email address.");
            checkPassword(newPassword);
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
        password = newPassword;
        return Tasks.forResult(null);
    }

    static void checkPassword(String password) throws FirebaseAuthInvalidCredentialsException {
        if (password == null || password.length() < 6)
            throw new FirebaseAuthInvalidCredentialsException("The given password is invalid. [ Password should be at least 6 characters ]");
    }
}
