/* Stand-in for Firebase Authentication's e-mail and password credential (see EmailAuthProvider). */
package com.google.firebase.auth;

import android.os.Parcel;

public class EmailAuthCredential extends AuthCredential {

    final String email;
    final String password;

    /**
     * Accepts an empty or null e-mail or password, unlike Firebase, which throws
     * IllegalArgumentException for either.
     */
    EmailAuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(password);
    }

    public static final Creator<EmailAuthCredential> CREATOR = new Creator<EmailAuthCredential>() {
        @Override
        public EmailAuthCredential createFromParcel(Parcel in) {
            return new EmailAuthCredential(in.readString(), in.readString());
        }

        @Override
        public EmailAuthCredential[] newArray(int size) {
            return new EmailAuthCredential[size];
        }
    };
}
