// Stand-in for the sign-in UI library's AuthUI: not the real library; its intent opens StubSignInActivity, which cancels at once.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Activity activity) {
        // Signs out at once and returns a finished task; the library's signOut also ends provider
        // and Smart Lock sessions and completes later.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public class SignInIntentBuilder {
        public SignInIntentBuilder setProviders(String... providers) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setSkipSignInAllowed(boolean allowed) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public Intent build() {
            return new Intent(StubSignInActivity.ACTION);
        }
    }
}
