/*
 * Builds a new GPU image filter for a MagicFilterType and records the requested type in a static
 * field that getCurrentFilterType reads back. initFilters maps each handled enum constant to a
 * fresh instance of its filter class, so repeated calls never share a filter object. Constants
 * with no case, such as NONE, yield null. Because the recorded type is static, every caller and
 * every factory instance sees the same value.
 */
package com.yj.forhope.filter.helper;

import com.yj.forhope.filter.basefilter.GPUImageFilter;
import com.yj.forhope.filter.filter.GPUImageSharpenFilter;
import com.yj.forhope.filter.filter.MagicAmaroFilter;
import com.yj.forhope.filter.filter.MagicAntiqueFilter;
import com.yj.forhope.filter.filter.MagicBlackCatFilter;
import com.yj.forhope.filter.filter.MagicBrannanFilter;
import com.yj.forhope.filter.filter.MagicBrooklynFilter;
import com.yj.forhope.filter.filter.MagicCalmFilter;
import com.yj.forhope.filter.filter.MagicCoolFilter;
import com.yj.forhope.filter.filter.MagicCrayonFilter;
import com.yj.forhope.filter.filter.MagicEarlyBirdFilter;
import com.yj.forhope.filter.filter.MagicEmeraldFilter;
import com.yj.forhope.filter.filter.MagicEvergreenFilter;
import com.yj.forhope.filter.filter.MagicFreudFilter;
import com.yj.forhope.filter.filter.MagicHealthyFilter;
import com.yj.forhope.filter.filter.MagicHefeFilter;
import com.yj.forhope.filter.filter.MagicHudsonFilter;
import com.yj.forhope.filter.filter.MagicInkwellFilter;
import com.yj.forhope.filter.filter.MagicKevinFilter;
import com.yj.forhope.filter.filter.MagicLatteFilter;
import com.yj.forhope.filter.filter.MagicLomoFilter;
import com.yj.forhope.filter.filter.MagicN1977Filter;
import com.yj.forhope.filter.filter.MagicNashvilleFilter;
import com.yj.forhope.filter.filter.MagicNostalgiaFilter;
import com.yj.forhope.filter.filter.MagicPixarFilter;
import com.yj.forhope.filter.filter.MagicRiseFilter;
import com.yj.forhope.filter.filter.MagicRomanceFilter;
import com.yj.forhope.filter.filter.MagicSakuraFilter;
import com.yj.forhope.filter.filter.MagicSierraFilter;
import com.yj.forhope.filter.filter.MagicSketchFilter;
import com.yj.forhope.filter.filter.MagicSkinWhitenFilter;
import com.yj.forhope.filter.filter.MagicSunriseFilter;
import com.yj.forhope.filter.filter.MagicSunsetFilter;
import com.yj.forhope.filter.filter.MagicSutroFilter;
import com.yj.forhope.filter.filter.MagicSweetsFilter;
import com.yj.forhope.filter.filter.MagicTenderFilter;
import com.yj.forhope.filter.filter.MagicToasterFilter;
import com.yj.forhope.filter.filter.MagicValenciaFilter;
import com.yj.forhope.filter.filter.MagicWaldenFilter;
import com.yj.forhope.filter.filter.MagicWhiteCatFilter;
import com.yj.forhope.filter.filter.MagicXproIIFilter;

public class MagicFilterFactory {

	/**
	 * Starts as NONE. Each non-null call to initFilters overwrites it, so it reflects the last
	 * type requested, not the last filter actually built.
	 */
	private static MagicFilterType filterType = MagicFilterType.NONE;
	
	/**
	 * A null type returns null early and leaves filterType unchanged. Any other type is recorded
	 * first, and then a new filter is returned, or null for an unhandled constant.
	 */
	public static GPUImageFilter initFilters(MagicFilterType type){
		if(type == null)
			return null;
		// This is set before the switch, so a type that falls to default still becomes current.
		// For example, initFilters(NONE) sets filterType to NONE and returns null.
		filterType = type;
		switch (type) {
		case ANTIQUE:
			return new MagicAntiqueFilter();
		case BRANNAN:
			return new MagicBrannanFilter();
		case FREUD:
			return new MagicFreudFilter();
		case HEFE:
			return new MagicHefeFilter();
		case HUDSON:
			return new MagicHudsonFilter();
		case INKWELL:
			return new MagicInkwellFilter();
		case N1977:
			return new MagicN1977Filter();
		case NASHVILLE:
			return new MagicNashvilleFilter();
		case COOL:
			return new MagicCoolFilter();
		// WARM builds the private nested MagicWarmFilter. That class adds nothing of its own, so
		// it renders the same as a plain GPUImageFilter.
		case WARM:
			return new MagicWarmFilter();
		case AMARO:
			return new MagicAmaroFilter();
		case BLACKCAT:
			return new MagicBlackCatFilter();
		// BRANNNAN builds the same MagicBrannanFilter as BRANNAN, so these two constants produce
		// identical output.
		case BRANNNAN:
			return new MagicBrannanFilter();
		case BROOKLYN:
			return new MagicBrooklynFilter();
		case CALM:
			return new MagicCalmFilter();
		case CRAYON:
			return new MagicCrayonFilter();
		case EARLYBRID:
			return new MagicEarlyBirdFilter();
		case EMERALD:
			return new MagicEmeraldFilter();
		case EVERGREEN:
			return new MagicEvergreenFilter();
		case HEALTHY:
			return new MagicHealthyFilter();
		case KEVIN:
			return new MagicKevinFilter();
		case LATTE:
			return new MagicLatteFilter();
		case LOMO:
			return new MagicLomoFilter();
		case NOSTALGIA:
			return new MagicNostalgiaFilter();
		case PIXAR:
			return new MagicPixarFilter();
		case RISE:
			return new MagicRiseFilter();
		case ROMANCE:
			return new MagicRomanceFilter();
		case SAKURA:
			return new MagicSakuraFilter();
		case SIERRA:
			return new MagicSierraFilter();
		case SKETCH:
			return new MagicSketchFilter();
		case SKINWHITEN:
			return new MagicSkinWhitenFilter();
		case SUNRISE:
			return new MagicSunriseFilter();
		case SUNSET:
			return new MagicSunsetFilter();
		case SUTRO:
			return new MagicSutroFilter();
		case SWEETS:
			return new MagicSweetsFilter();
		case TENDER:
			return new MagicTenderFilter();
		case TOASTER:
			return new MagicToasterFilter();
		case VALENCIA:
			return new MagicValenciaFilter();
		case WALDEN:
			return new MagicWaldenFilter();
		case WHITE:
			return new MagicWhiteCatFilter();
		case XPROLL:
			return new MagicXproIIFilter();
		// GAMA is the only case that configures its filter before returning it. It builds a
		// sharpen filter rather than a Magic filter class and sets its sharpness to 5.0f.
		case GAMA:
			GPUImageSharpenFilter filter = new GPUImageSharpenFilter();
			filter.setSharpness(5.0f);
			return filter;
		// Any constant without a case, NONE included, lands here. Callers must therefore
		// null-check the result even for a non-null type.
		default:
			return null;
		}
	}

	/**
	 * This is an instance method over a static field. Any instance reports the type from the most
	 * recent initFilters call made anywhere.
	 */
	public MagicFilterType getCurrentFilterType() {
		return filterType;
	}
	
	/**
	 * Declares no members, so it inherits all of GPUImageFilter's behaviour unchanged.
	 */
	private static class MagicWarmFilter extends GPUImageFilter {
	}
	
}
