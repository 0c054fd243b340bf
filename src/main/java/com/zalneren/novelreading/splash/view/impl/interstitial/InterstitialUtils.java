package com.zalneren.novelreading.splash.view.impl.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseViewInfo;
import com.zalneren.novelreading.splash.view.ViewInterface;
import com.zalneren.novelreading.splash.view.base.BaseSplashUtils;
import com.zalneren.novelreading.splash.view.base.BaseSplashView;
import com.zalneren.phone.params.persists.InsertScreen;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Picks an interstitial from InsertScreen entries, weighted by each entry's count.
 */
public class InterstitialUtils extends BaseSplashUtils<InsertScreen> {

	public InterstitialUtils(Context context, ViewGroup mViewGroup) {
		super(context, mViewGroup);
	}

	@Override
	public ViewInterface getDefaulSplashViewInterface() {
		return new AdVieInterstitial(getContext(), getViewGroup(), null);
	}

	/**
	 * 获取SplashViewInterface
	 * 
	 * @param inserScreen
	 *            List<InsertScreen>
	 * @return
	 */
	@Override
	public ViewInterface getSplashViewInterface(List<InsertScreen> inserScreen) {
		ViewInterface mSpl = null;
		// A null or empty list skips selection and returns the default interstitial.
		if(inserScreen == null || inserScreen.isEmpty()) {
			mSpl = getDefaulSplashViewInterface();
		}else {
			// Sorts the caller's list in place, smallest count first, so index 0 holds the lower
			// weight.
			Collections.sort(inserScreen, new Comparator<InsertScreen>() {

				@Override
				public int compare(InsertScreen lhs, InsertScreen rhs) {
					return lhs.getCount() < rhs.getCount() ? -1 : 1;
				}

			});
			// 生成伪随机数1-100获取splash
			int random = new Random().nextInt(100) + 1; // 1-100
			int w1 = inserScreen.get(0).getCount(); // 0-  s1.count
			
			int[] f = new int[] { 0, w1 };
			int[] f2 = new int[] { w1, 100 };
			
			// Example: with w1 = 30, draws 1-29 pick entry 0 and draws 31-99 pick entry 1, because
			// both bounds are exclusive. Index 1 is read only in the second branch, if there is one.
			if (f[0] < random && random < f[1]) {
				mSpl = get(inserScreen.get(0));
			} else if (f2[0] < random && random < f2[1] && inserScreen.size() > 1){
				mSpl = get(inserScreen.get(1));
			}
			// Reached when the draw falls in neither range or above a lone entry, or the aggregate id
			// is neither 1 nor 2.
			if (mSpl == null) {
				mSpl = getDefaulSplashViewInterface();
			}
		}
		return mSpl;
	}
	
	private ViewInterface get(InsertScreen inserScreen) {
		
		BaseSplashView view = null;
		// Aggregate id 1 builds MineInterstitial and 2 builds AdVieInterstitial; any other id
		// returns null.
		switch (inserScreen.getAggreGate().getId()) {
		case 1:
			 view =  new MineInterstitial(getContext(), getViewGroup(), getIViewInfo(inserScreen));
			break;
		case 2:
			view = new AdVieInterstitial(getContext(), getViewGroup(), getIViewInfo(inserScreen));
			break;

		default:
			break;
		}
		return view;
	}
	
	
	@Override
	public IViewInfo getIViewInfo(InsertScreen insertScreen) {		
		return  new SplashViewInfo(insertScreen);
	}
	
	private static class SplashViewInfo extends BaseViewInfo{

		public SplashViewInfo(InsertScreen insertScreen) {
			super(insertScreen.getCid(), 
					String.valueOf(insertScreen.getId()),
					insertScreen.getPackageName(),
					insertScreen.getLink(), 
					insertScreen.getImgUrl(), 
					insertScreen.getLinkType().getId(),
					insertScreen.getTitle(),
					insertScreen.getDescription());
		}
		
		
	}

}
