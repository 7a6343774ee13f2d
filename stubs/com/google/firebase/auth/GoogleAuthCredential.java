/* Stand-in for Firebase Authentication's Google credential (see GoogleAuthProvider). */
package com.google.firebase.auth;

import android.os.Parcel;

public class GoogleAuthCredential extends AuthCredential {

    final String idToken;
    final String accessToken;

    /**
     * Accepts a null ID token and a null access token together, unlike Firebase, which throws
     * IllegalArgumentException.
     */
    GoogleAuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idToken);
        dest.writeString(accessToken);
    }

    public static final Creator<GoogleAuthCredential> CREATOR = new Creator<GoogleAuthCredential>() {
        @Override
        public GoogleAuthCredential createFromParcel(Parcel in) {
            return new GoogleAuthCredential(in.readString(), in.readString());
        }

        @Override
        public GoogleAuthCredential[] newArray(int size) {
            return new GoogleAuthCredential[size];
        }
    };
}
