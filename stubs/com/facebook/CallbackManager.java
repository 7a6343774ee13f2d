/*
 * Stand-in for the Facebook SDK's CallbackManager (the SDK is not served here; it is a sign-in
 * service). The app only makes one, and hands it nothing: no member beyond the factory.
 */
package com.facebook;

public interface CallbackManager {

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
