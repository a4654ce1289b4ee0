package com.lx.qm.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Vector;

public final class TextLayout {

    Paint paint;

    // 缓冲区
    String text;

    // 现在的总行数
    int lineCount;

    // 最大宽度
    int maxWidth;

    // 颜色
    int color;

    // 文字大小
    int textSize;

    // 透明度
    int alpha;

    // 缩进
    int padding;

    // 原点X坐标
    int originX;

    // 原点Y坐标
    int originY;

    // 每行的实际内容
    Vector lines;

    // 记录屏幕要从第几行的开始绘制
    int startLine;

    // 每行的高
    int lineHeight;

    public TextLayout() {
        // 初始化文字绘制者
        paint = new Paint();
        // 必须，用于对每行文字进行存取
        lines = new Vector();
    }

    public TextLayout(String text, int ox, int oy, int maxWidth, int size) {
        this.text = text;
        this.originX = ox;
        this.originY = oy;
        this.maxWidth = maxWidth;
        this.padding = 0;
        this.color = 0;
        this.textSize = size;
        this.alpha = 255;

        paint = new Paint();

        lines = new Vector();
    }

    /**
     * Splits text into lines no wider than maxWidth and returns the total height in pixels.
     * lineCount and lines are reset only in setText, so call setText before measuring again.
     */
    public final int measure() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 每行的距离
        lineHeight = (int)Math.ceil(fm.descent - fm.top) + 2;
        int tempWidth = 0;
        char ch;
        int tempCount = 0;
        float[] widths = new float[1];
        String str;
        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            str = String.valueOf(ch);
            paint.getTextWidths(str, widths);
            // A newline ends the line without being kept. A trailing newline adds no empty line,
            // because the last-line branch below is never reached for it.
            if (ch == '\n') {
                lineCount++;
                lines.addElement(text.substring(tempCount, i));
                tempCount = i + 1;
                tempWidth = 0;
                continue;
            }
            tempWidth += (int)Math.ceil(widths[0]);
            // Example: maxWidth 100 and chars 30 px wide. The 4th char brings tempWidth to 120, so
            // the first 3 chars become a line and --i makes the 4th char start the next line. A
            // char wider than maxWidth alone on its line is kept there instead of being retried.
            if (tempWidth > maxWidth && i > tempCount) {
                lineCount++;
                // 取出行内容
                lines.addElement(text.substring(tempCount, i));
                tempCount = i;
                tempWidth = 0;
                --i;
            } else {
                // 容错，当最后一行文字小于lineWidth时,最后一块文字处理。
                if (i == text.length() - 1) {
                    lineCount++;
                    lines.addElement(text.substring(tempCount, text.length()));
                }
            }
        }
        return lineHeight * lineCount;
    }

    /**
     * Lines from startLine on are drawn, the first one at originY. originY is the baseline, as
     * drawText expects.
     */
    public final void draw(Canvas canvas) {
        // 从指点行开始绘制
        for (int i = startLine, j = 0; i < lineCount; i++, j++) {
            canvas.drawText((String)lines.elementAt(i), originX, originY + (lineHeight * j), paint);
        }
    }

    /**
     * Clears all layout state and is the only place the paint is set up. color is always 0 here,
     * so text is drawn opaque black.
     */
    public final void setText(String text, int ox, int oy, int maxWidth, int size) {
        startLine = 0;
        lineCount = 0;
        this.text = "";
        this.originX = 0;
        this.originY = 0;
        this.maxWidth = 0;
        this.padding = 0;
        this.color = 0;
        this.textSize = 0;
        this.alpha = 0;
        lines.clear();
        
        this.text = text;
        // 原点X坐标
        this.originX = ox;
        // 原点Y坐标
        this.originY = oy;
        // 一行宽度
        this.maxWidth = maxWidth;
        // 缩进
        this.padding = 0;
        // 颜色
        this.color = 0;
        // 文字大小
        this.textSize = size;
        // 透明度
        this.alpha = 255;

        paint.setARGB(alpha, Color.red(color), Color.green(color), Color.blue(color));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

}
