package com.syledor.tapatalkpro.util;

/** Advanced search options: list matching posts, and search titles only. */
public class AdvancesearchContrast {
    /**
     * Both start false, Java's default for boolean fields.
     */
    public boolean SHOWPOSTS;
    public boolean TITLEONLY;
}
