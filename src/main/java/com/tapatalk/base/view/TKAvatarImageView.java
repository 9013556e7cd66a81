package com.tapatalk.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A user's avatar. */
public class TKAvatarImageView extends AppCompatImageView {

    public TKAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
