package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach its package-private memory cache.
 */
public class PicassoTools {

	/** Empties the instance's memory cache, so the next loads read their sources again. */
	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}
