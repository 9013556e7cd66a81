package com.syledor.tapatalkpro;

/**
 * The manifest's application; the files read the running instance through {@link #instance}.
 */
public class TapatalkApp extends com.ixvetec.build_750.Application {

    public static TapatalkApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until the application's onCreate has run.
        instance = this;
    }
}
