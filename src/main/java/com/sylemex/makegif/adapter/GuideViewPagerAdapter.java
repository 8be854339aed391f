/*
 * Serves GuideActivity's pager. Each page is a new ImageView showing one guide image scaled to
 * fit. instantiateItem adds it to the container and destroyItem removes it again.
 */
package com.sylemex.makegif.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quasatia.gif.maker.R;

/**
 * Pages of GuideActivity: the guide images, 0 to 3 for GIF making and 4 to 6 for collages, three
 * times over, since GuideActivity wraps the swipe around inside the middle copy.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private static final int[] GUIDE_IMAGES = {
		R.drawable.guide_image_01, R.drawable.guide_image_02, R.drawable.guide_image_03, R.drawable.guide_image_04,
		R.drawable.guide_image_05, R.drawable.guide_image_06, R.drawable.guide_image_07
	};
	private static final int COPIES = 3;

	private Context context;

	public GuideViewPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Seven images three times over gives 21 pages.
		return GUIDE_IMAGES.length * COPIES;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The position modulo 7 picks the image, so positions 2, 9 and 16 all show guide_image_03.
		imageView.setImageResource(GUIDE_IMAGES[position % GUIDE_IMAGES.length]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, so an identity check is enough.
		return view == object;
	}
}
