// Stand-in for the youth banner library, which no registry serves: told the position of a tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
