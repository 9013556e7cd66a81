/*
 * Immutable details of an image file; being Serializable lets it travel as an Intent extra, as the
 * preview activity's "image" extra does.
 */
package com.syledor.tapatalkpro.photo_selector.bean;

import java.io.Serializable;

/** An image file: its path, name, time and mime type. */
public class Image implements Serializable {

    public final String path;
    public final String name;
    public final long time;
    public final String mimeType;

    public Image(String path, String name, long time, String mimeType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }
}
