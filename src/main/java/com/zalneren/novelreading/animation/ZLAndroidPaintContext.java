/*
 * Draws one reading page onto a given canvas of width by height. setbackGround fills the canvas;
 * drawstring then lays out the chapter title, the page's lines, an "n/m" page number and an
 * optional bookmark ribbon. Paints, margins and line sizes come from the ZLlibrary singleton. When
 * the library's text type equals the jianti string, title and lines go through opencc4j's
 * traditional conversion.
 */
package com.zalneren.novelreading.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.core.FBView;
import com.zalneren.novelreading.core.ZLPaintContext;
import com.zalneren.novelreading.library.ZLlibrary;

import java.util.List;

/**
 * 绘制一页：背景、章节标题、正文、页码和书签标记。
 */
public class ZLAndroidPaintContext extends ZLPaintContext {
    private final Canvas myCanvas;
    private final int myWidth;
    private final int myHeight;

    public ZLAndroidPaintContext(Canvas canvas, int width, int height) {
        super();
        myCanvas = canvas;
        myWidth = width;
        myHeight = height;
    }

    @Override
    public void setbackGround(int color) {
        // Covers everything already on the canvas, so it has to run before drawstring.
        myCanvas.drawColor(color);
    }

    /**
     * Draws the page pageIdx of pageCount. When the stored text type is jianti (the button then
     * offers going back to simplified), the text is shown in traditional characters.
     */
    public void drawstring(List<String> lines, FBView view, int pageIdx, int pageCount,
                           String chapterTitle, boolean bookmarked) {
        ZLlibrary library = ZLlibrary.getInstances();
        boolean traditional = library.getTextType().equals(
                library.getContext().getResources().getString(R.string.jianti));
        Paint titlePaint = library.getTitlePaint();
        Paint textPaint = library.getTextPaint();
        int left = library.getMarginLeft();
        int top = library.getMarginTop();

        // 标题
        if (chapterTitle != null) {
            String title = traditional ? ZhConverterUtil.toTraditional(chapterTitle) : chapterTitle;
            // drawText takes a baseline; ascent is negative, so top minus ascent puts the tops of
            // the glyphs on the top margin.
            myCanvas.drawText(title, left, top - titlePaint.ascent(), titlePaint);
        }

        // 正文
        int lineTop = top + library.getTitltHeight() + library.getTitleMarginContent();
        int step = library.getLineHeight() + library.getLineSpce();
        for (String line : lines) {
            String text = traditional ? ZhConverterUtil.toTraditional(line) : line;
            myCanvas.drawText(text, left, lineTop - textPaint.ascent(), textPaint);
            lineTop += step;
        }

        // 页码, right-aligned in the bottom margin
        String pageNumber = (pageIdx + 1) + "/" + pageCount;
        float x = myWidth - library.getMarginRight() - library.getPageNumberStartlength(pageNumber);
        // As with the title, subtracting ascent places the text's top at the line where the bottom
        // margin begins.
        float y = myHeight - library.getMarginBottom() - titlePaint.ascent();
        myCanvas.drawText(pageNumber, x, y, titlePaint);

        // 书签: a small ribbon hanging from the top edge at the right
        if (bookmarked) {
            float right = myWidth - library.getMarginRight();
            float ribbonWidth = library.getMarginTop() * 0.6f;
            // Ribbon size follows the top margin: a 50 px margin gives a ribbon 30 px wide and 75
            // px long, and the path's fourth point cuts a V notch 15 px deep into its lower end.
            float ribbonHeight = library.getMarginTop() * 1.5f;
            Path path = new Path();
            path.moveTo(right - ribbonWidth, 0);
            path.lineTo(right, 0);
            path.lineTo(right, ribbonHeight);
            path.lineTo(right - ribbonWidth / 2, ribbonHeight - ribbonWidth / 2);
            path.lineTo(right - ribbonWidth, ribbonHeight);
            path.close();
            Paint markPaint = new Paint();
            markPaint.setAntiAlias(true);
            markPaint.setStyle(Paint.Style.FILL);
            // Opaque red fill, anti-aliased so the slanted notch edges stay smooth.
            markPaint.setColor(0xFFE53935);
            myCanvas.drawPath(path, markPaint);
        }
    }
}
