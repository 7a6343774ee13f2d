/* Stand-in for Firebase's quota error (firebase-common is not served here): too many requests from this device. */
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
