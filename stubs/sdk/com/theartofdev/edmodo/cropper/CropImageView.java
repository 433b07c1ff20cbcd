// Small working replacement for the image cropper (com.theartofdev.edmodo.cropper), which no
// registry here serves: it shows a bitmap and cuts it to its crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Rect cropRect;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The crop window cannot be dragged here and changes only through setCropRect, unlike the
        // cropper's touch handles.
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        this.cropRect = null;
    }

    /** The crop window in the bitmap's pixels; until one is set the whole image is taken. */
    public void setCropRect(Rect rect) {
        this.cropRect = rect;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null) {
            return bitmap;
        }
        Rect r = new Rect(cropRect);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
