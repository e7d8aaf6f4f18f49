/*
 * Shows one fixed guide image as the whole view: the fragment builds a bare ImageView and sets its
 * background from a drawable array.
 */
package com.zenvobex.autopartscity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvobex.autopartscity.R;

public class Fragment3 extends Fragment {

	// 引导页图片资源
	private int[] imageIds = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		// Index 2 picks the third and last guide image; the first two entries of the array are not
		// read here.
		imageView.setBackgroundResource(imageIds[2]);
		return imageView;
	}
}
