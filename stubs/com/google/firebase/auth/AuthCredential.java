/*
 * Stand-in for Firebase Authentication's credential (see FirebaseAuth): what a sign-in or an
 * account link proves. Parcelable, as screens hand it on in their arguments.
 */
package com.google.firebase.auth;

import android.os.Parcelable;

public abstract class AuthCredential implements Parcelable {

    AuthCredential() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
