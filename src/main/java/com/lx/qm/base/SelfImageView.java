/*
 * Plain ImageView subclass with only the inflation constructor, so layouts are the only way to
 * create it.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图页面的图片控件，由布局创建
 */
public class SelfImageView extends ImageView {

    public SelfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
