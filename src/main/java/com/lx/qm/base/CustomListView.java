/*
 * ListView that runs the normal measure pass and then forces its size to the public fixedWidth and
 * fixedHeight fields.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {
    public int fixedHeight; //画面的高
    public int fixedWidth; //画面的宽

    //构造器调用类
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 设置高和宽
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both fields default to 0, so they must be set before layout or the list measures as zero
        // size.
        setMeasuredDimension(fixedWidth, fixedHeight);
    }
}
