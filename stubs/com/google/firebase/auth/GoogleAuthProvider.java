/*
 * Stand-in for Firebase Authentication's Google provider (see FirebaseAuth). The ID token is the
 * one Google Sign-In gives (a JWT); the stand-in reads its "email" claim to find or make the account.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new GoogleAuthCredential(idToken, accessToken);
    }
}
