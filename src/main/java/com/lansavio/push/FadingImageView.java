package com.lansavio.push;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The in-app message's image view; the image's name is its content description.
 */
public class FadingImageView extends ImageView {
    public FadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The name is used only as accessibility text and loads no image.
     */
    public void setImageName(String imageName) {
        setContentDescription(imageName);
    }
}
