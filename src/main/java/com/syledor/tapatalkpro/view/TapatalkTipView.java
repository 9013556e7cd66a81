/*
 * Builds its three children in code in a fixed order, so the fields are set from construction and
 * the setters just forward to them.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A tip: an icon, a message and an action button. */
public class TapatalkTipView extends LinearLayout {

    public final ImageView icon;
    public final TextView message;
    public final Button actionButton;

    public TapatalkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        message = new TextView(context);
        actionButton = new Button(context);
        addView(icon);
        // Zero width with weight 1 gives the message all the width the icon and button leave;
        // LinearLayout's default horizontal orientation lays the three out in a row.
        addView(message, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actionButton);
    }

    public void setMessageText(String text) {
        message.setText(text);
    }

    public void setIcon(int res) {
        icon.setImageResource(res);
    }
}
