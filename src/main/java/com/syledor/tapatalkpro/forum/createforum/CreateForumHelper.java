/*
 * Models a group this device tried to create, and reads the saved list of such groups back from
 * the local cache file.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;

import com.syledor.tapatalkpro.cache.LocalCreateForumCache;

import java.io.Serializable;
import java.util.ArrayList;

import storage.StorageUtils;

/** The groups this device tried to create, kept in the local create-forum cache. */
public class CreateForumHelper {

    public static class CreateForum implements Serializable {
        public String name;
        public final String url;
        /**
         * Seconds since the epoch, taken when the object is built.
         */
        public long createTimestamp = System.currentTimeMillis() / 1000;

        public CreateForum(String name, String id) {
            this.name = name;
            // The url is fixed from the id at construction; only name can change afterwards.
            this.url = "https://www.forumhub.example/groups/" + id;
        }
    }

    public static ArrayList<CreateForum> getCreateForums(Context context) {
        Object cache = StorageUtils.loadCache(StorageUtils.getCreateForumCachePath(context));
        // Any other result, such as null, gives a new empty list that is not saved back to the
        // cache.
        return cache instanceof LocalCreateForumCache ? ((LocalCreateForumCache) cache).forumList : new ArrayList<>();
    }
}
