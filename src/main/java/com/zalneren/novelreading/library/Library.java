/*
 * Gives the reading engine its page geometry, paints and stored reader settings on Android, and
 * keeps reading positions and bookmarks. Each layout value is computed from a fresh
 * DisplayMetrics, and getVisableHeight and getVisableCount combine margins, title height and line
 * metrics to size one page. Text size, colors, day/night mode, brightness and text type live in
 * the private "config" SharedPreferences. The last reading position is one XML file per book in
 * the app's files directory, while bookmarks go through the SQLite handler from BookSQLiteDao.
 * Constructing one registers it as the ZLlibrary singleton.
 */
package com.zalneren.novelreading.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;

import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.beans.Mark;
import com.zalneren.novelreading.db.biz.MarkSQLiteHandler;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.persist.Model;
import com.zalneren.novelreading.reading.BookReader;
import com.zalneren.novelreading.services.BookUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class Library extends ZLlibrary {

	private static final String TAG = "Library";
	/**
	 * Application context used for preferences, resources, the window service and the files
	 * directory; it lives as long as this object.
	 */
	private Application context;

	public Library(Application application) {
		// The superclass constructor stores this object as the instance returned by
		// ZLlibrary.getInstances().
		super();
		context = application;
	}

	@Override
	public int getMarginLeft() {
		// Margins are dp converted to pixels and truncated: at density 3 this gives 45 px on each
		// side.
		return (int) (15 * this.getDisplayMetrics().density);
	}

	@Override
	public int getMarginRight() {
		return (int) (15 * this.getDisplayMetrics().density);
	}

	@Override
	public int getMarginTop() {
		return (int) (20 * this.getDisplayMetrics().density);
	}

	@Override
	public int getMarginBottom() {
		// 60 dp through applyDimension, which equals 60 × density, so 180 px at density 3.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				this.getDisplayMetrics());
	}

	/**
	 * 
	 * 保存字体大小
	 * 
	 * @param textSize
	 */
	@Override
	public void putTextSize(int textSize) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("textsize", textSize);
		// commit writes synchronously, so a getTextSize call right after sees the new value.
		editor.commit();

	}

	/**
	 * 
	 * 获取字体大小
	 */
	@Override
	public int getTextSize() {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		// Defaults to 20. getTextPaint multiplies this by scaledDensity, so it is stored in
		// scale-independent units, not pixels.
		int textsize = preferences.getInt("textsize", 20);
		return textsize;
	}

	@Override
	public int getTitleSize() {
		return (int) (10 * this.getDisplayMetrics().scaledDensity);
	}

	/**
	 * 获取文字颜色
	 */
	@Override
	public int getPaintColor() {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		int paintcolor = preferences.getInt("paintcolor", R.color.black);

		return getContext().getResources().getColor(paintcolor);

	}

	@Override
	public Paint getTitlePaint() {

		Paint paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
		paint.setTextAlign(Paint.Align.LEFT);// 从左边开始画
		paint.setTextSize(getTitleSize());// 设置字体大小
		// The color is set only when the stored mode equals the day or night string. Day uses the
		// fixed textcolor resource, night the user's paint color, and any other value keeps
		// Paint's default color.
		if (getDayorNight().equals(context.getResources().getString(R.string.day))) {

			paint.setColor(context.getResources().getColor(R.color.textcolor));
		}

		if ((getDayorNight()).equals(context.getResources().getString(
				R.string.night))) {

			paint.setColor(getPaintColor());
		}
		paint.setStrokeWidth(1);
		return paint;

	}

	@Override
	public Paint getTextPaint() {

		Paint paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
		paint.setTextAlign(Paint.Align.LEFT);// 从左边开始画
		// Example: size 20 with scaledDensity 3 gives 60 px, so the user's font scale also affects
		// it.
		paint.setTextSize(getTextSize() * this.getDisplayMetrics().scaledDensity);// 设置字体大小
		if (getDayorNight().equals(context.getResources().getString(R.string.day))) {

			paint.setColor(context.getResources().getColor(R.color.textcolor));
		}

		if ((getDayorNight()).equals(context.getResources().getString(
				R.string.night))) {

			paint.setColor(getPaintColor());
		}
		paint.setDither(true);
		paint.setStrokeWidth(1);

		return paint;

	}

	@Override
	public int getWidth() {
		return this.getDisplayMetrics().widthPixels;
	}

	@Override
	public int getHeight() {

		return this.getDisplayMetrics().heightPixels;
	}

	@Override
	public int getTitltHeight() {

		// Builds two new title paints; descent minus ascent (ascent is negative) is the full
		// height of a text line.
		return (int) (getTitlePaint().descent() - getTitlePaint().ascent());
	}

	@Override
	public int getTitleMarginContent() {

		return (int) (25 * this.getDisplayMetrics().density);
	}

	/**
	 * @return 一行的高度
	 */
	@Override
	public int getLineHeight() {
		// Same measure as the title height but with the text paint, so it grows with the stored
		// text size.
		return (int) (getTextPaint().descent() - getTextPaint().ascent());
	}

	/**
	 * 
	 * @return 相邻的行的间隔
	 */
	@Override
	public int getLineSpce() {
		return (int) (10 * this.getDisplayMetrics().density);
	}

	/**
	 * 阅读界面的宽度
	 */
	@Override
	public int getVisableWidth() {

		// Example: a 1080 px wide screen at density 3 leaves 1080 − 45 − 45 = 990 px for text.
		return (this.getWidth() - getMarginLeft() - getMarginRight());

	}

	/**
	 * 阅读界面阅读的高度
	 */

	@Override
	public int getVisableHeight() {
		// Takes off the top and bottom margins, the title line and the gap between title and
		// content; what remains is the height left for body lines.
		return this.getHeight() - getMarginTop() - getMarginBottom()
				- getTitltHeight() - getTitleMarginContent();
	}

	/**
	 * 
	 * @return 一页能显示的最大行数
	 */
	@Override
	public int getVisableCount() {
		// Each line takes its height plus the spacing. Example: 1500 px visible with 60 px lines
		// and 30 px spacing gives 1500 / 90 = 16 by integer division, minus 1 leaves 15 lines.
		return getVisableHeight() / (getLineHeight() + getLineSpce()) - 1;
	}

	/**
	 * 
	 * @return 背景色
	 */
	@Override
	public int getBgColor() {

		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);

		// Returns the stored resource id as it is, default bg1, without resolving it to a color
		// the way getPaintColor does, so callers must resolve it.
		int bgcolor = preferences.getInt("bgcolor", R.color.bg1);
		return bgcolor;
	}

	/**
	 * 
	 * 保存背景色
	 * 
	 * @param bgColor
	 */
	@Override
	public void putbgColor(int bgColor) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt("bgcolor", bgColor);
		editor.commit();

	}

	@Override
	public void putdayorNight(String DayorNight) {

		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("dayornight", DayorNight);
		editor.commit();
	}

	@Override
	public String getDayorNight() {

		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		// With nothing stored the mode is the night string, so both paints take getPaintColor by
		// default.
		String DayorNight = preferences.getString("dayornight",
				context.getResources().getString(R.string.night));
		return DayorNight;

	}

	/**
	 * 
	 * 
	 * 读取文件
	 * 
	 * @param file
	 */
	@Override
	public String getStringFromFile(File file) {
		// Reading and decoding the file is done by the BookUtil singleton.
		return BookUtil.ourInstace().getContent(file);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public DisplayMetrics getDisplayMetrics() {

		// A new DisplayMetrics is filled from the default display on every call, so each layout
		// getter queries the window service again.
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);

		return outMetrics;

	}

	@Override
	public void run(Runnable action) {

		// Each non-null action runs on a new thread of its own, and a null action is ignored.
		if (action != null) {
			new Thread(action).start();
		}
	}

	@Override
	public float getPageNumberStartlength(String pageNumcontent) {

		// Pixel width of the string drawn with the title paint.
		return getTitlePaint().measureText(pageNumcontent);
	}

	@Override
	public int getDisplayDPI() {
		return getDisplayMetrics().densityDpi;
	}

	@Override
	public void putScreenLight(int screenlight, Activity activity) {
		// Activity.getSharedPreferences uses the same app-wide "config" store as the application
		// context does.
		SharedPreferences preferences = activity.getSharedPreferences("config",
				activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("screenlight", screenlight);
		editor.commit();

	}

	@Override
	public int getScreenLight(Activity activity) {

		SharedPreferences preferences = activity.getSharedPreferences("config",
				activity.MODE_PRIVATE);
		// With nothing saved, the current system brightness is used.
		int light = preferences.getInt("screenlight",
				getScreendefaultLight(activity));

		return light;
	}

	@Override
	public void setScreenLight(int screenLight, Activity activity) {

		// Writes back the brightness mode it has just read, so the mode is left as it was.
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, getScreenMode(activity));
		Window localWindow = activity.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		// The window takes brightness as a fraction: 128 becomes about 0.5 and 255 becomes 1.0.
		localLayoutParams.screenBrightness = screenLight / 255.0F;
		localWindow.setAttributes(localLayoutParams);
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, screenLight);
	}

	private int getScreenMode(Activity activity) {
		// Stays 0, the manual brightness mode constant, if the setting can't be read.
		int screenMode = 0;
		try {
			screenMode = Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception localException) {

		}
		return screenMode;
	}

	@Override
	protected int getScreendefaultLight(Activity activity) {
		// 255 is the top of the system brightness range and is returned when the setting can't be
		// read.
		int defVal = 255;

		try {
			defVal = Settings.System.getInt(getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception localException) {

		}

		return defVal;

	}

	@Override
	public int getdefaultScreen(Activity activity) {

		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		// Kept under its own key, apart from "screenlight", and falls back to the live system
		// brightness.
		int light = preferences.getInt("defaultscreenlight",
				getScreendefaultLight(activity));

		return light;
	}

	@Override
	public void putScreendefaultLight(int defaultlight) {

		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("defaultscreenlight", defaultlight);
		editor.commit();

	}

	/**
	 * 自动保存书签
	 */
	@Override
	public void saveautomark(Model model, String markid) {

		// One file per id in the files directory; getautomark and deleteautomark must be given the
		// same id to find it.
		File xmlfile = new File(context.getFilesDir(), markid + ".xml");

		try {
			XmlSerializer xmlserialiser = Xml.newSerializer();
			FileOutputStream fos = new FileOutputStream(xmlfile);
			xmlserialiser.setOutput(fos, "utf-8");
			xmlserialiser.startDocument("utf-8", true);
			// Writes <mark><order>n</order><beginoffset>n</beginoffset></mark>, the tags
			// getautomark looks for.
			xmlserialiser.startTag(null, "mark");
			xmlserialiser.startTag(null, "order");
			xmlserialiser.text(String.valueOf(model.getOrder()));
			xmlserialiser.endTag(null, "order");
			xmlserialiser.startTag(null, "beginoffset");
			xmlserialiser.text(String.valueOf(model.getPosition()));
			xmlserialiser.endTag(null, "beginoffset");
			xmlserialiser.endTag(null, "mark");
			xmlserialiser.endDocument();

			fos.close();

		} catch (Exception e) {
			// Failures are printed and ignored, so the caller isn't told and the file may be left
			// partly written.
			e.printStackTrace();
		}

	}

	/**
	 * 返回存的书签
	 */
	@Override
	public Model getautomark(String bookid) {

		Model model = null;

		File xmlfile = new File(context.getFilesDir(), bookid + ".xml");

		// A book with no saved file gets a new Model with its default values.
		if (!xmlfile.exists()) {
			model = new Model();
		} else {

			FileInputStream in = null;
			try {
				XmlPullParser pullparser = Xml.newPullParser();
				in = new FileInputStream(xmlfile);
				pullparser.setInput(in, "UTF-8");
				int eventtype = pullparser.getEventType();

				while (eventtype != XmlPullParser.END_DOCUMENT) {
					switch (eventtype) {
					case XmlPullParser.START_DOCUMENT:

						// The parser reports START_DOCUMENT first, so the model exists before any
						// tag is read.
						model = new Model();

						break;

					case XmlPullParser.START_TAG:
						if ("order".equals(pullparser.getName())) {

							// nextText returns the element's text; a non-numeric value throws and
							// ends parsing in the catch below.
							int order = Integer.parseInt(pullparser.nextText());
							model.setOrder(order);
						}

						if ("beginoffset".equals(pullparser.getName())) {

							int beginoffset = Integer.parseInt(pullparser
									.nextText());
							model.setPosition(beginoffset);

						}
						break;
					}

					eventtype = pullparser.next();

				}

			} catch (Exception e) {
				// After an error the model keeps the fields set so far, and it is null if the
				// stream couldn't be opened.
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return model;
	}

	@Override
	public boolean saveMark(Mark mark) {

		MarkSQLiteHandler markSQLite = BookSQLiteDao.getIntances(getContext());

		Date date = new Date();

		// The time is stamped on the mark just before the insert, formatted in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String datetime = sdf.format(date);
		mark.setTime(datetime);

		markSQLite.insert(mark);
		// Returns true whatever the insert did.
		return true;

	}

	@Override
	public Mark getMark(int pagenum, String chapterid, String bookid) {

		Mark mark = null;

		MarkSQLiteHandler markSQLite = BookSQLiteDao.getIntances(getContext());

		// Each bookmark's stored first position is mapped to a page by BookReader. The first one
		// on the requested page is returned, and null if none match.
		List<Mark> marks = markSQLite.querymarkinchapter(bookid, chapterid);
		for (int i = 0; i < marks.size(); i++) {

			int firstposition = Integer.parseInt(marks.get(i)
					.getFirstposition());
			int pagenumber = BookReader.getInstances().getPageNumber(
					firstposition);

			if (pagenum == pagenumber) {
				mark = marks.get(i);
				break;
			}
		}

		return mark;
	}

	@Override
	public void deletemark(Mark mark) {

		MarkSQLiteHandler markSQLite = BookSQLiteDao.getIntances(getContext());
		markSQLite.delete(mark);

	}

	@Override
	public void deletemark(String bookid) {

		MarkSQLiteHandler markSQLite = BookSQLiteDao.getIntances(getContext());
		markSQLite.delete(bookid);
	}

	@Override
	public void deletebookcache(String bookid) {

		// Removes the book's folder under the cache path with everything in it, then the separate
		// bookid.nbp file next to it.
		File CacheFile = MyApplication.getinstance().getBookCachePath();
		File file = new File(CacheFile, bookid);
		deleteFolderFile(file.getPath(), true);

		File booktxt = new File(CacheFile, bookid + ".nbp");
		if (booktxt.exists()) {
			booktxt.delete();
		}
	}

	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		// An empty or null path is ignored. With deleteThisPath false the folder's contents are
		// removed but the folder is kept.
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						// Children are always deleted, whatever the caller passed, so the whole
						// subtree is cleared depth-first.
						this.deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {
						file.delete();
					} else {
						// A folder is removed only once it is empty, so one child that failed to
						// delete keeps all its parent folders.
						if (file.listFiles().length == 0) {
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void download(File file, String id) {

		if (file.exists()) {

		} else {

		}

	}

	@Override
	public void deleteautomark(String bookid) {

		File file = new File(context.getFilesDir(), bookid + ".xml");
		if (file.exists()) {
			file.delete();
		}

	}

	@Override
	public void saveTextType(String textType) {

		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("textType", textType);
		editor.commit();
	}

	@Override
	public String getTextType() {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		// With nothing saved, the text type is the fanti string resource.
		String type = preferences.getString("textType", getContext()
				.getResources().getString(R.string.fanti));

		return type;
	}

}
