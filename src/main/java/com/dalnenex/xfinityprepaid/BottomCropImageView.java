/*
 * ImageView that scales its drawable to fill the view's width and anchors it at the top-left
 * through the image matrix. Any height beyond the view is cropped at the bottom.
 */
package com.dalnenex.xfinityprepaid;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BottomCropImageView extends AppCompatImageView {
    public BottomCropImageView(Context context) {
        super(context, null, 0);
        setScaleType(ScaleType.MATRIX);
    }

    public BottomCropImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setScaleType(ScaleType.MATRIX);
    }

    public BottomCropImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The matrix is recomputed on every layout pass, before the frame is applied. getDrawable() is
     * dereferenced without a check, so a drawable must be set before the view is laid out.
     */
    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        float frameWidth = r - l;
        float drawableWidth = getDrawable().getIntrinsicWidth();
        // Only widths are compared. For example, a 200-wide drawable in a 600-wide frame gets a
        // factor of 3, and its scaled height may overflow the bottom.
        float scalefactor = frameWidth / drawableWidth;
        Matrix matrix = getImageMatrix();
        matrix.setScale(scalefactor, scalefactor, 0.0f, 0.0f);
        // After width-based scaling, this offset is (600 − 200·3) / 2 = 0, so the image stays at
        // the left edge. Vertical translation is always zero, which keeps the top aligned.
        matrix.postTranslate((frameWidth - (drawableWidth * scalefactor)) / 2.0f, 0.0f);

        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
