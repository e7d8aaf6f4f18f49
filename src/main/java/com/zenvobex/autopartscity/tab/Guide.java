/*
 * A FragmentPagerAdapter creates the pages on demand and passes each image page its drawable
 * through arguments. A page listener toggles the enter button, and its click replaces this screen
 * with Login.
 */
package com.zenvobex.autopartscity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.fragment.Fragment3;
import com.zenvobex.autopartscity.util.Login;

/**
 * First-run guide: guide_1, guide_2, then Fragment3 (guide_3) with the 进入 button that opens Login.
 */
public class Guide extends FragmentActivity {
	ViewPager viewpager;
	Button btnenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		viewpager = (ViewPager) findViewById(R.id.vp_guide);
		btnenter = (Button) findViewById(R.id.btn_enter);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 2) {
					return new Fragment3();
				}
				Fragment page = new GuidePage();
				Bundle args = new Bundle();
				// The drawable goes in the fragment's arguments, which survive when the system
				// recreates the fragment.
				args.putInt("img", position == 0 ? R.drawable.guide_1 : R.drawable.guide_2);
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				// Must match the branches of getItem: index 2 is Fragment3, and 0 and 1 are image
				// pages.
				return 3;
			}
		});
		// onPageSelected fires only on a page change, so the button's state on the first page
		// comes from the layout.
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 进入 shows only on the last page.
				btnenter.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
			}
		});
		btnenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Guide.this, Login.class));
				// Finishing takes the guide off the back stack, so Back from Login does not return
				// here.
				finish();
			}
		});
	}

	public static class GuidePage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView imageView = new ImageView(getActivity());
			// As a background, the drawable is stretched to fill the whole view.
			imageView.setBackgroundResource(getArguments().getInt("img"));
			return imageView;
		}
	}
}
