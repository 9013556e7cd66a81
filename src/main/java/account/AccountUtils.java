package account;

import android.content.Context;

/**
 * The app's sign-in check.
 */
public final class AccountUtils {

    /** True while an account is signed in. */
    public static boolean isLoggedIn(Context context) {
        // Signed in means a positive id and a non-empty token in UserSettings.
        return UserSettings.getInstance().isLoggedIn();
    }
}
