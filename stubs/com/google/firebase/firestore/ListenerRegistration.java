// Stand-in for Cloud Firestore's ListenerRegistration (firebase-firestore, not served): removing it
// stops the snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
