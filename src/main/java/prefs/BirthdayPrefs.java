package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import util.DateFormatUtils;

/**
 * The account's birthday (as yyyy-mm-dd, "tapatalk_birthday") and avatar ("account_avatar") in the
 * default preferences.
 */
public final class BirthdayPrefs {

    public static final class Holder {
        /**
         * Null until init runs, so callers must call init first.
         */
        public static BirthdayPrefs INSTANCE;
    }

    public final Context context;

    private BirthdayPrefs(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context, never an activity. Each call replaces INSTANCE.
        Holder.INSTANCE = new BirthdayPrefs(context.getApplicationContext());
    }

    public void saveAvatarUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("account_avatar", url).apply();
    }

    public String getAvatarUrl() {
        // An empty string when no avatar was saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("account_avatar", "");
    }

    /** Keeps the date that the value gives in the format (see DateFormatUtils). */
    public void saveBirthday(String value, String format) {
        String[] parts = DateFormatUtils.splitDate(format, value);
        // A value that does not split into three parts leaves the stored birthday as it was.
        if (parts != null) {
            // 5/3/1990 in dd/mm/yyyy is stored as 1990-03-05. Digit runs too long for an int make
            // formatDate throw NumberFormatException.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("tapatalk_birthday", DateFormatUtils.formatDate("nnnn-nn-nn", parts)).apply();
        }
    }
}
