/*
 * Records itself as a static instance when the process creates it and builds one
 * MyPreferenceManager on first use. Logout clears that manager, then starts LoginActivity.
 */
package com.valnovik.vihari.Common;

import android.app.Application;
import android.content.Intent;

import com.valnovik.vihari.UI.LoginActivity;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private MyPreferenceManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public MyPreferenceManager getPrefManager() {
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }
        return pref;
    }

    // Forgets the stored user and opens the login screen as a new task
    public void logout() {
        getPrefManager().clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required because this starts an activity from an application context rather
        // than an activity. CLEAR_TASK drops the task's existing activities, so Back cannot return
        // to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
