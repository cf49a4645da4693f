/*
 * Builds a new bitmap with a drawable resource on the left and a line of white text drawn to its
 * right, centred vertically.
 */
package com.renmevik.buraqvoip.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renmevik.buraqvoip.R;

public class TextAndBitmapCombiner {
    Context context;

    public TextAndBitmapCombiner(Context context) {
        this.context = context;
    }

    public Bitmap writeOnDrawable(int drawableId, String text) {

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Rect textRect = new Rect();
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setTextSize(50);
        paint.getTextBounds(text, 0, text.length(), textRect);

        int drawableWidth = bm.getWidth();
        // The width is the image width plus the measured text width plus 5 pixels, and the height
        // stays the image height, so text taller than the image is clipped.
        Bitmap resultBitmap = Bitmap.createBitmap(drawableWidth + textRect.width() + 5, bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(resultBitmap);

        // draw the drawable on the left, the text to its right
        comboImage.drawBitmap(bm, 0f, 0f, null);
        // Worked example: with height 100, ascent -46 and descent 12, the sum -34 halves to -17,
        // giving 50 + 17 = 67. The height/2 step is integer division.
        int yPos = (int) ((comboImage.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)); // ((paint.descent() + paint.ascent()) / 2) is the distance from the baseline to the center.

        comboImage.drawText(text, bm.getWidth(), yPos, paint);

        return resultBitmap;
    }
}
