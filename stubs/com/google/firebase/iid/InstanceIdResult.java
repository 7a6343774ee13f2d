/* Stand-in for Firebase Instance ID's result: the instance id and its token (see FirebaseInstanceId). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
