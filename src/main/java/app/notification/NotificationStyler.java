/*
 * Resolves theme-aware text color through the activity passed in, and gives the adapter a holder
 * that finds each subscription row view once, when the holder is created. The holder themes its
 * point icons at that time too, so a later theme change only shows in new holders.
 */
package app.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.tapatalk.iap.R;

import activity.ActionBarHost;

import util.ColorResolver;

/**
 * Applies theme colors to notification text and holds the view holder
 * for subscription notification rows.
 */
public final class NotificationStyler {

    /**
     * Used only as the context for looking up the theme color.
     */
    public final ActionBarHost activity;

    public NotificationStyler(ActionBarHost activity) {
        this.activity = activity;
    }

    /**
     * Wraps str in one of two color resources, picked by the current theme, through
     * ColorResolver.colorize.
     */
    public final String applyTextColor(String str) {
        return ColorResolver.colorize(str, true,
                ColorResolver.getThemeColor(activity, R.color.text_black_3b, R.color.text_white));
    }

    /**
     * Finds every row view once in the constructor, so binding a row needs no further lookups; the
     * six user icons and the count view together show the users of a subscription row.
     */
    public static final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView forumIcon;
        public final TextView titleView;
        public final TextView timeView;
        public final ImageView pointIcon;
        public final TextView forumNameView;
        public final View unreadIcon;
        public final RelativeLayout userInfoLayout;
        public final LinearLayout displayItemLayout;
        public final ImageView userIcon1;
        public final ImageView userIcon2;
        public final ImageView userIcon3;
        public final ImageView userIcon4;
        public final ImageView userIcon5;
        public final ImageView userIcon6;
        public final TextView userCountView;
        /**
         * The only mutable field; it holds the item last bound to this row.
         */
        public NotificationData notificationData;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);
            forumIcon      = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_forumicon);
            titleView      = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_title);
            timeView       = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_time);
            pointIcon      = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_point);
            forumNameView  = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_forumname);
            // The mute point is only themed here and not kept as a field.
            ImageView pointMuted  = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_mutepoint);
            unreadIcon     = itemView.findViewById(com.ixvetec.build_750.R.id.notification_unreadicon);
            userInfoLayout   = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_userinfo);
            displayItemLayout = itemView.findViewById(com.ixvetec.build_750.R.id.notificationsubscription_displayitemlayout);

            userIcon1 = itemView.findViewById(com.ixvetec.build_750.R.id.user_icon1);
            userIcon2 = itemView.findViewById(com.ixvetec.build_750.R.id.user_icon2);
            userIcon3 = itemView.findViewById(com.ixvetec.build_750.R.id.user_icon3);
            userIcon4 = itemView.findViewById(com.ixvetec.build_750.R.id.user_icon4);
            userIcon5 = itemView.findViewById(com.ixvetec.build_750.R.id.user_icon5);
            userIcon6 = itemView.findViewById(com.ixvetec.build_750.R.id.user_icon6);
            userCountView  = itemView.findViewById(com.ixvetec.build_750.R.id.user_number);

            // Both point icons get the same pair of drawables, chosen by the theme at the time the
            // holder is created.
            pointIcon.setImageDrawable(
                    ColorResolver.getThemeDrawable(itemView.getContext(), R.drawable.topic_point,
                            com.ixvetec.build_750.R.drawable.topic_point_dark));
            pointMuted.setImageDrawable(
                    ColorResolver.getThemeDrawable(itemView.getContext(), R.drawable.topic_point,
                            com.ixvetec.build_750.R.drawable.topic_point_dark));
        }
    }
}
