package com.tapatalk.base.network.engine;

import android.os.Bundle;

/** Reads a fragment's arguments, which may be missing. */
public class ArgumentReader {

    public final Bundle arguments;

    public ArgumentReader(Bundle arguments) {
        this.arguments = arguments == null ? new Bundle() : arguments;
    }

    public Boolean getBoolean(String key) {
        return arguments.getBoolean(key);
    }

    /** The string, or null. */
    public String getString(String key) {
        return arguments.getString(key);
    }
}
