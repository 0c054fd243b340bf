package com.zalneren.novelreading.splash.view.impl.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseViewInfo;
import com.zalneren.novelreading.splash.view.ViewInterface;
import com.zalneren.novelreading.splash.view.base.BaseSplashUtils;
import com.zalneren.novelreading.splash.view.base.BaseSplashView;
import com.zalneren.phone.params.persists.StartScreen;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Picks a splash from StartScreen entries, weighted by count; getInstance returns a new object on
 * every call.
 */
public class SplashUtils extends BaseSplashUtils<StartScreen>  {

	public static SplashUtils getInstance(Context context, ViewGroup mViewGroup ) {
		return new SplashUtils(context,mViewGroup);
	}
	
	private SplashUtils(Context context, ViewGroup mViewGroup) {
		super(context, mViewGroup);
	}
	
	/**
	 * 获取SplashViewInterface
	 * 
	 * @param t
	 *            List<StartScreen>
	 * @return
	 */
	@Override
	public ViewInterface getSplashViewInterface(List<StartScreen> t) {
		ViewInterface mSpl = null;
		// No entries: the default splash, as the interstitial variant does.
		if (t == null || t.isEmpty()) {
			return getDefaulSplashViewInterface();
		}
		// The sort reorders the caller's list, smallest count first.
		Collections.sort(t, new Comparator<StartScreen>() {

			@Override
			public int compare(StartScreen lhs, StartScreen rhs) {
				return lhs.getCount() < rhs.getCount() ? -1 : 1;
			}

		});
		// 生成伪随机数1-100获取splash
		int random = new Random().nextInt(100) + 1; // 1-100
		int w1 = t.get(0).getCount();

		// Example: with w1 = 40, draws 1-39 pick entry 0 and draws 41-99 pick entry 1 (if there
		// is one), because both bounds are exclusive.
		int[] f = new int[] { 0, w1 };
		int[] f2 = new int[] { w1, 100 };
		if (f[0] < random && random < f[1]) {
			mSpl = get(t.get(0));
		} else if (f2[0] < random && random < f2[1] && t.size() > 1){
			mSpl = get(t.get(1));
		}
		// Covers a draw in neither range, one above a lone entry and an aggregate id other than 1
		// or 2.
		if (mSpl == null) {
			mSpl = getDefaulSplashViewInterface();
		}
		return mSpl;
	}

	/**
	 * 获取默认splash
	 * 
	 * @return
	 */
	@Override
	public ViewInterface getDefaulSplashViewInterface() {
		return new AdVieSplash(getContext(), getViewGroup(), null);
	}
	/**
	 * {@link StartScreen startScreen}
	 * 
	 * @param splashScreen {@link StartScreen startScreen}
	 * @return ViewInterface splash
	 */
	private ViewInterface get(StartScreen splashScreen) {
		
		BaseSplashView view = null;
		// Aggregate id 1 builds MineViewSplash and 2 builds AdVieSplash; any other id returns
		// null.
		switch (splashScreen.getAggreGate().getId()) {
		case 1:
			 view =  new MineViewSplash(getContext(), getViewGroup(), getIViewInfo(splashScreen));
			break;
		case 2:
			view = new AdVieSplash(getContext(), getViewGroup(), getIViewInfo(splashScreen));
			break;

		default:
			
			break;
		}
		return view;
	}
	
	@Override
	public IViewInfo getIViewInfo(StartScreen startScreen) {		
		return  new SplashViewInfo(startScreen);
	}
	
	private static class SplashViewInfo extends BaseViewInfo{

		public SplashViewInfo(StartScreen startScreen) {
			super(startScreen.getCid(), 
					String.valueOf(startScreen.getId()),
					startScreen.getPackageName(),
					startScreen.getLink(), 
					startScreen.getImgUrl(), 
					startScreen.getLinkType().getId(),
					startScreen.getTitle(),
					startScreen.getDescription());
		}
		
		
	}

}
