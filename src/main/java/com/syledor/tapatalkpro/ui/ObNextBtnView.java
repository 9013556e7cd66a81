/*
 * A plain button type with the two-argument constructor, so layouts can inflate it by name.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The onboarding flows' Next button. */
public class ObNextBtnView extends AppCompatButton {

    public ObNextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
