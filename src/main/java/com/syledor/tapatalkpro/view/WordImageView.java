package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon control whose image is a plain placeholder: while it shows an image, it also shows its
 * content description as a word, white on a dark strip, so that it says what it does.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strip = new Paint();
    private final float textSize;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11 sp in pixels, so the word follows the user's font scale.
        textSize = 11 * getResources().getDisplayMetrics().scaledDensity;
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        strip.setColor(0xcc000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null || getContentDescription() == null) {
            return;
        }
        String word = getContentDescription().toString();
        // Reset on every draw, since the shrink below leaves a smaller size on this paint.
        text.setTextSize(textSize);
        float width = text.measureText(word);
        // A word wider than the view shrinks in proportion: 150 px of text in a 100 px view is
        // drawn at two thirds the size.
        if (width > getWidth()) {
            text.setTextSize(textSize * getWidth() / width);
            width = getWidth();
        }
        float middle = getHeight() / 2f;
        // Half the line height; ascent is negative, so this spans ascent to descent.
        float half = (text.descent() - text.ascent()) / 2f;
        canvas.drawRect((getWidth() - width) / 2f, middle - half, (getWidth() + width) / 2f, middle + half, strip);
        // Puts the text's middle on the view's middle.
        canvas.drawText(word, getWidth() / 2f, middle - (text.ascent() + text.descent()) / 2f, text);
    }
}
