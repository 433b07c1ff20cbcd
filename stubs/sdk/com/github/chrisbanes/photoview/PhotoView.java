// Small working replacement for PhotoView (com.github.chrisbanes.photoview), which no registry here
// serves: an image view that fits the whole image in its bounds.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No pinch or double-tap zoom here, unlike PhotoView, which adds both.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
