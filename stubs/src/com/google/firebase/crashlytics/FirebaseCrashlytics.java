/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The served SDK can't
 * start here: it needs the build id that only its Gradle plugin writes into the resources. Only the
 * members App calls; crash reporting itself is not rebuilt, the switch is just kept.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
