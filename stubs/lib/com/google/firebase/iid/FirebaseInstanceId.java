// Stand-in for Firebase Instance ID (com.google.firebase.iid), the push-token service. The real
// firebase-iid 20.2.3 was tried under Robolectric first: with FirebaseApp set up (options and its
// component registrars) its getInstanceId() task still fails with MISSING_INSTANCEID_SERVICE, as the
// token is minted by Google Play services and Firebase's servers, neither of which exists here, so no
// token is ever saved and the password login never calls Login. This stand-in answers with one token
// per app instance, made here (a random id), in an already completed Play Services Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Gives a random id at once. Firebase fetches its token remotely.
        return Tasks.forResult(() -> token);
    }
}
