package com.belritra.base.system;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class SbResourceUtils {

	/**
	 * Looks up a string resource by name and returns the given default if the
	 * resource does not exist.
	 */
	public static String getStringRes(Context context, String name, String defaultString) {
		// getIdentifier returns 0 when no resource of that name and type exists in the app's
		// package, so any non-positive id means the default is used.
		int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (resId > 0) {
			// Return the current language string
			return context.getString(resId);
		} else {
			// Use the string passed in default
			return defaultString;
		}
	}

	/**
	 * Returns the resource identifier of the density specific version
	 * (_ldpi / _mdpi / _hdpi suffix) of a resource, falling back to the
	 * resource without suffix if no such version exists.
	 * 
	 * @param context
	 *            The context to get the resource from
	 * @param resourceName
	 *            Name of the resource to load without the h/m/ldpi suffix
	 * @param defType
	 *            The resource type, i.e. the folder where it is located.
	 * @return The resource identifier
	 */
	public static int getResIdentifier(Context context, String resourceName, String defType) {
		// Get the appropriate suffix to append to the resource name
		String suffix = getSuffix(context);

		// Try to load the resource with density specific suffix
		int resid = context.getResources().getIdentifier(resourceName + suffix, defType,
				context.getPackageName());
		// Zero means the density-specific name was not found, so the plain name is tried. With an
		// empty suffix both lookups use the same name. A result of 0 means neither name exists.
		if (resid <= 0) {
			// Could not be found. Use the requested resource without suffix
			resid = context.getResources().getIdentifier(resourceName, defType, context.getPackageName());
		}
		return resid;
	}

	/**
	 * Returns the suffix to use to load resources depending on the density of
	 * the device
	 * 
	 * @param context
	 *            The context of the application
	 * @return The suffix for the device the app is running in, or an empty
	 *         string if the context is no activity or the density is unknown
	 */
	private static String getSuffix(Context context) {
		// Get the correct suffix depending on dpi
		DisplayMetrics dm = new DisplayMetrics();
		// Only an Activity gives access to a window manager here. Any other context gets no
		// suffix, so the plain resource name is loaded.
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		} else {
			return "";
		}

		// Densities not matched below, such as xhdpi, keep the empty suffix and fall back to the
		// unsuffixed resource.
		String suffix = "";
		if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
			// Low density (120)
			suffix = "_ldpi";
		} else if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM
				|| dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			// Medium density (160)
			suffix = "_mdpi";
		} else if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH || dm.densityDpi == DisplayMetrics.DENSITY_TV) {
			// High density (240) or TV density (213)
			suffix = "_hdpi";
		}
		return suffix;
	}
}
