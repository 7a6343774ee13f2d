/*
 * Stand-in for Firebase Authentication's phone provider (see FirebaseAuth). verifyPhoneNumber
 * "sends" an SMS with a fresh six-digit code to the number (kept in FirebaseAuth's outbox) and
 * reports through the callbacks as a device does: onCodeSent at once, then, when the SMS arrives
 * (SMS_ARRIVAL_MILLIS later, if within the timeout) and the code was not used meanwhile,
 * onVerificationCompleted with a credential that carries the code. A number that is not E.164
 * gets onVerificationFailed. Callbacks run on the main thread, and stop once the activity is gone.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    /** Time the SMS takes to reach the device. */
    static final long SMS_ARRIVAL_MILLIS = 2000;

    private static PhoneAuthProvider instance;

    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null)
            instance = new PhoneAuthProvider(FirebaseAuth.getInstance());
        return instance;
    }

    /** The credential for a code of a verification; the code is checked when it is used. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** As above; with a token from an earlier onCodeSent it is a resend, which also sends a new code. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  @Nullable ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> {
                if (alive(activity))
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "The format of the phone number provided is incorrect. Please enter the phone number in a"
                                    + " format that can be parsed into E.164 format."));
            });
            return;
        }
        final String verificationId = auth.sendSmsCode(phoneNumber);
        final ForceResendingToken resendingToken = new ForceResendingToken();
        main.post(() -> {
            if (alive(activity))
                callbacks.onCodeSent(verificationId, resendingToken);
        });
        if (unit.toMillis(timeout) >= SMS_ARRIVAL_MILLIS) {
            main.postDelayed(() -> {
                // The SMS arrived and was read: the code of a verification still pending completes it.
                String code = auth.pendingSmsCode(verificationId);
                if (code != null && alive(activity))
                    callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
            }, SMS_ARRIVAL_MILLIS);
        }
    }

    private static boolean alive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Given with onCodeSent; passing it back to verifyPhoneNumber asks for a new SMS. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }
    }
}
