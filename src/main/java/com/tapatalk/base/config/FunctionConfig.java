package com.tapatalk.base.config;

import android.content.Context;

import com.ixvetec.build_750.R;

/** The app's settings for features: the version of the terms and privacy policy. */
public class FunctionConfig {

    public final int ppVersion;

    public FunctionConfig(int ppVersion) {
        this.ppVersion = ppVersion;
    }

    public static FunctionConfig getFunctionConfig(Context context) {
        // Read from the app's resources, so it changes only with them.
        return new FunctionConfig(context.getResources().getInteger(R.integer.policy_version));
    }

    public int getPpVersion() {
        return ppVersion;
    }
}
