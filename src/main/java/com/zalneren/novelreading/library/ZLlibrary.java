/*
 * Abstract base that keeps one static instance so the engine can reach layout, paint, preference,
 * brightness and bookmark services without holding a reference. Subclasses register themselves
 * just by being constructed, and callers then use getInstances().
 */
package com.zalneren.novelreading.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.zalneren.novelreading.beans.Mark;
import com.zalneren.novelreading.persist.Model;

import java.io.File;

public abstract class ZLlibrary {

	/**
	 * Set only by the constructor. Creating another subclass object replaces it, so the most
	 * recently constructed object is the one returned.
	 */
	private static ZLlibrary Instances = null;

	protected ZLlibrary() {
		// Registering here means a subclass is reachable before its own constructor body has run.
		Instances = this;

	}

	/**
	 * Returns null until some subclass has been constructed, so callers must not use it earlier.
	 */
	public static ZLlibrary getInstances() {

		return Instances;
	}

	public abstract int getMarginLeft();

	public abstract int getMarginRight();

	public abstract int getMarginTop();

	public abstract int getMarginBottom();

	public abstract void putTextSize(int textSize);

	public abstract int getTextSize();

	public abstract int getTitleSize();

	public abstract int getPaintColor();

	public abstract Paint getTitlePaint();

	public abstract Paint getTextPaint();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getTitltHeight();

	public abstract int getTitleMarginContent();

	public abstract int getLineHeight();

	public abstract int getLineSpce();

	public abstract int getVisableWidth();

	public abstract int getVisableHeight();

	public abstract int getVisableCount();

	public abstract int getBgColor();

	public abstract void putbgColor(int bgColor);

	public abstract void putdayorNight(String DayorNight);

	public abstract String getDayorNight();

	public abstract String getStringFromFile(File file);

	public abstract Context getContext();

	public abstract DisplayMetrics getDisplayMetrics();

	public abstract void run(Runnable action);

	public abstract float getPageNumberStartlength(String pageNumcontent);

	public abstract int getDisplayDPI();

	public abstract void putScreenLight(int screenlight, Activity activity);

	public abstract int getScreenLight(Activity activity);

	public abstract void setScreenLight(int screenLight, Activity activity);

	/**
	 * Protected because it only supplies the fallback brightness used by the public getters.
	 */
	protected abstract int getScreendefaultLight(Activity activity);

	public abstract int getdefaultScreen(Activity activity);

	public abstract void putScreendefaultLight(int defaultScreen);

	/**
	 * The id names the stored position, and getautomark and deleteautomark must use the same id.
	 */
	public abstract void saveautomark(Model model, String bookid);

	public abstract Model getautomark(String bookid);

	public abstract boolean saveMark(Mark mark);

	public abstract Mark getMark(int page, String chapterid,
			String bookid);

	public abstract void deletemark(Mark mark);

	public abstract void deletemark(String bookid);

	/**
	 * The parameter is used as the book id, not a path.
	 */
	public abstract void deletebookcache(String cacheFilePath);

	public abstract void download(File file, String id);

	public abstract void deleteautomark(String bookid);


	public abstract void saveTextType(String textType);

	public abstract String getTextType();
}
