package androidx.window.core;

import android.content.Context;

import account.UserSettings;

/**
 * The app's sign-in check (its name stands under a library package in the first commit).
 */
public final class a_2 {

    /** True while an account is signed in. */
    public static boolean o(Context context) {
        return UserSettings.getInstance().isLoggedIn();
    }
}
