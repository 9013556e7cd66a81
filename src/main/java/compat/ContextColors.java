package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ContextColors {

    public static int getColor(Context context, int res) {
        return ContextCompat.getColor(context, res);
    }
}
