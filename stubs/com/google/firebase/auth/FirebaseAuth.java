/*
 * Stand-in for Firebase Authentication (firebase-auth is not served here, and it is a sign-in
 * service). Accounts live in memory, seeded from the users of the shop server stand-in's data
 * file (shopapi/seed.json: email, password, mobile with its country code; a seeded e-mail counts
 * as verified unless the user says "emailVerified": false); results come back as Play services
 * Tasks, and listeners are called on the main thread. What the service "sends" (SMS codes,
 * verification and password-reset e-mails) goes to an outbox, which a test reads as the phone or
 * the mail client would, following an e-mail's link with applyActionCode / confirmPasswordReset
 * (package-private: the app never calls them). Only the members the app calls.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    /** A message the service sent: an SMS code to a phone number, or an e-mail with its action code. */
    static final class Message {
        static final String SMS = "sms", VERIFY_EMAIL = "verifyEmail", PASSWORD_RESET = "passwordReset";
        final String kind;
        final String to;
        final String code;

        Message(String kind, String to, String code) {
            this.kind = kind;
            this.to = to;
            this.code = code;
        }
    }

    static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";

    private static FirebaseAuth instance;

    final List<FirebaseUser> accounts = new ArrayList<>();
    final List<Message> outbox = new ArrayList<>();
    /** Phone verifications not yet used: verification id -> {phone number, SMS code}. */
    private final Map<String, String[]> verifications = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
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
                String mobile = user.optString("mobile");
                FirebaseUser account = new FirebaseUser("uid-" + user.optInt("userId"));
                account.email = user.optString("email");
                account.password = user.optString("password");
                account.phoneNumber = mobile.isEmpty() ? null : "+" + user.optString("mobileCountryCode", "91") + mobile;
                account.emailVerified = user.optBoolean("emailVerified", true);
                accounts.add(account);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the accounts", e);
        }
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Called on the main thread once now and on every sign-in and sign-out. A listener already
     * registered stays registered once and is not called again.
     */
    public synchronized void addAuthStateListener(@NonNull final AuthStateListener listener) {
        if (listener == null)
            throw new NullPointerException("listener");
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
        post(() -> {
            if (listeners.contains(listener))
                listener.onAuthStateChanged(this);
        });
    }

    public synchronized void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    /**
     * E-mail: the account's password must match. Phone: the code must be the one sent for the
     * verification id, which is then used up; a number with no account gets a new one. Google:
     * the ID token's e-mail finds the account, or a new one is made.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            FirebaseUser user;
            boolean isNew = false;
            if (credential instanceof EmailAuthCredential) {
                EmailAuthCredential email = (EmailAuthCredential) credential;
                user = byEmail(email.email);
                if (user == null)
                    throw new FirebaseAuthInvalidCredentialsException(NO_USER);
                if (user.password == null || !user.password.equals(email.password))
                    throw new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password.");
            } else if (credential instanceof PhoneAuthCredential) {
                String phone = useSmsCode((PhoneAuthCredential) credential);
                user = byPhone(phone);
                if (user == null) {
                    user = newAccount();
                    user.phoneNumber = phone;
                    isNew = true;
                }
            } else {
                String email = googleEmail((GoogleAuthCredential) credential);
                user = byEmail(email);
                if (user == null) {
                    user = newAccount();
                    user.email = email;
                    user.emailVerified = true;
                    isNew = true;
                }
            }
            setCurrentUser(user);
            return Tasks.forResult(new AuthResult(user, isNew));
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    /** Adds the credential's sign-in method to user; fails when it belongs to another account. */
    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        try {
            if (!accounts.contains(user))
                throw new FirebaseException(NO_USER);
            if (credential instanceof EmailAuthCredential) {
                EmailAuthCredential email = (EmailAuthCredential) credential;
                if (user.password != null)
                    throw new FirebaseException("User has already been linked to the given provider.");
                if (email.email == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(email.email).matches())
                    throw new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
                FirebaseUser owner = byEmail(email.email);
                if (owner != null && owner != user)
                    throw new FirebaseException("The email address is already in use by another account.");
                FirebaseUser.checkPassword(email.password);
                if (owner == null) {
                    user.email = email.email;
                    user.emailVerified = false;
                }
                user.password = email.password;
            } else if (credential instanceof PhoneAuthCredential) {
                if (user.phoneNumber != null)
                    throw new FirebaseException("User has already been linked to the given provider.");
                String phone = useSmsCode((PhoneAuthCredential) credential);
                if (byPhone(phone) != null)
                    throw new FirebaseException("This credential is already associated with a different user account.");
                user.phoneNumber = phone;
            } else {
                String email = googleEmail((GoogleAuthCredential) credential);
                FirebaseUser owner = byEmail(email);
                if (owner != null && owner != user)
                    throw new FirebaseException("This credential is already associated with a different user account.");
                user.email = email;
                user.emailVerified = true;
            }
            return Tasks.forResult(new AuthResult(user, false));
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    /** Sends a password-reset e-mail to a known address. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (email == null || email.isEmpty())
            throw new IllegalArgumentException("Given String is empty or null");
        if (byEmail(email) == null)
            return Tasks.forException(new FirebaseException(NO_USER));
        outbox.add(new Message(Message.PASSWORD_RESET, email, UUID.randomUUID().toString()));
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        setCurrentUser(null);
    }

    /** Following a verification e-mail's link: its address becomes verified. */
    synchronized Task<Void> applyActionCode(String code) {
        Message message = sent(Message.VERIFY_EMAIL, code);
        FirebaseUser user = message == null ? null : byEmail(message.to);
        if (user == null)
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The action code is invalid."));
        outbox.remove(message);
        user.emailVerified = true;
        return Tasks.forResult(null);
    }

    /** Following a password-reset e-mail's link: the account gets the new password. */
    synchronized Task<Void> confirmPasswordReset(String code, String newPassword) {
        Message message = sent(Message.PASSWORD_RESET, code);
        FirebaseUser user = message == null ? null : byEmail(message.to);
        try {
            if (user == null)
                throw new FirebaseAuthInvalidCredentialsException("The action code is invalid.");
            FirebaseUser.checkPassword(newPassword);
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
        outbox.remove(message);
        user.password = newPassword;
        return Tasks.forResult(null);
    }

    // ---------------------------------------------------------------- inside the service

    /** Starts a phone verification: a new code goes by SMS; returns the verification id. */
    synchronized String sendSmsCode(String phoneNumber) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        verifications.put(verificationId, new String[] {phoneNumber, code});
        outbox.add(new Message(Message.SMS, phoneNumber, code));
        return verificationId;
    }

    /** The code of a verification not yet used, or null. */
    synchronized String pendingSmsCode(String verificationId) {
        String[] verification = verifications.get(verificationId);
        return verification == null ? null : verification[1];
    }

    /** Checks a phone credential and uses up its verification; returns the verified number. */
    private String useSmsCode(PhoneAuthCredential credential) throws FirebaseException {
        String[] verification = credential.verificationId == null ? null : verifications.get(credential.verificationId);
        if (verification == null)
            throw new FirebaseAuthInvalidCredentialsException("The verification ID used to create the phone auth credential is invalid.");
        if (!verification[1].equals(credential.getSmsCode()))
            throw new FirebaseAuthInvalidCredentialsException("The sms verification code used to create the phone auth credential"
                    + " is invalid. Please resend the verification code sms and be sure to use the verification code provided by the user.");
        verifications.remove(credential.verificationId);
        return verification[0];
    }

    /** The "email" claim of a Google ID token (a JWT: header.payload.signature, base64url). */
    private static String googleEmail(GoogleAuthCredential credential) throws FirebaseException {
        try {
            String[] parts = credential.idToken.split("\\.");
            String email = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                    "UTF-8")).optString("email");
            if (!email.isEmpty())
                return email;
        } catch (Exception e) {
            // malformed: reported below
        }
        throw new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired.");
    }

    synchronized void remove(FirebaseUser user) {
        accounts.remove(user);
        if (currentUser == user)
            setCurrentUser(null);
    }

    private FirebaseUser newAccount() {
        FirebaseUser user = new FirebaseUser("uid-" + UUID.randomUUID().toString().replace("-", ""));
        accounts.add(user);
        return user;
    }

    private FirebaseUser byEmail(String email) {
        for (FirebaseUser user : accounts)
            if (user.email != null && user.email.equalsIgnoreCase(email))
                return user;
        return null;
    }

    private FirebaseUser byPhone(String phone) {
        for (FirebaseUser user : accounts)
            if (phone.equals(user.phoneNumber))
                return user;
        return null;
    }

    private Message sent(String kind, String code) {
        for (Message message : outbox)
            if (message.kind.equals(kind) && message.code.equals(code))
                return message;
        return null;
    }

    private void setCurrentUser(FirebaseUser user) {
        if (currentUser == user)
            return;
        currentUser = user;
        for (final AuthStateListener listener : new ArrayList<>(listeners))
            post(() -> {
                if (listeners.contains(listener))
                    listener.onAuthStateChanged(this);
            });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
