package com.youth.banner.listener;

/** Stand-in for the youth banner library, which no registry serves: told the position of a tapped image. */
public interface OnBannerListener {
	void OnBannerClick(int position);
}
