/*
 * Serializable holder for the locally created forums; CreateForumHelper.getCreateForums reads it
 * back from the cache file.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalCreateForumCache implements Serializable {
    public ArrayList<CreateForumHelper.CreateForum> forumList = new ArrayList<>();
}
