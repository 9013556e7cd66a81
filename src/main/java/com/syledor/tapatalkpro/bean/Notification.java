/*
 * Parses one page of the notification feed from a JSON object into the badge total and one
 * NotificationData per entry of its "list" array, kept in array order.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of the notification feed with the account's unread total.
 */
public class Notification {

    public final int totalBadgeNumber;
    public final ArrayList<NotificationData> notificationDatas = new ArrayList<>();

    public Notification(JSONObject json) {
        // A missing or non-numeric "total_badge" gives 0 through optInt.
        totalBadgeNumber = json.optInt("total_badge");
        JSONArray list = json.optJSONArray("list");
        // A missing or non-array "list" leaves notificationDatas empty instead of failing.
        for (int i = 0; list != null && i < list.length(); i++) {
            notificationDatas.add(new NotificationData(list.optJSONObject(i)));
        }
    }

    public int getTotalBadgeNumber() {
        return totalBadgeNumber;
    }

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }
}
