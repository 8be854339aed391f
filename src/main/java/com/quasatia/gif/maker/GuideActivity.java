/*
 * Guide screen that shows seven pages in a ViewPager, marks the current page in a row of seven
 * dots, and has two tab buttons that highlight and jump to the GIF pages (0 to 3) or the
 * gather-image pages (4 to 6). Paging loops: the pager starts at item COUNT, and an item outside
 * the middle band, COUNT to 2*COUNT-1, is swapped without animation for the same page inside that
 * band. The item's offset from COUNT then selects the dot to highlight.
 */
package com.quasatia.gif.maker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.sylemex.makegif.adapter.GuideViewPagerAdapter;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LocaleHelper;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Number of guide pages and dots; pager items are handled in bands of this size.
	 */
	private final int COUNT = 7;
	
	private int currentContentsId = 0;
	
	private Button backBtn;
	private ToggleButton gifBtn;
	private ToggleButton gatherImgBtn;

	private ImageView gifBtnIcon;
	private ImageView gifBtnUnderbar;
	private ImageView gatherImgBtnIcon;
	private ImageView gatherImgBtnUnderbar;
	
	private GuideViewPagerAdapter guideViewPagerAdapter;
	private ViewPager viewPager;
	
	private LinearLayout pageMark;
	
	private int prevPosition;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.guide_view_layout);
		
		backBtn = (Button) findViewById(R.id.guide_view_top_bar_back_button);
		gifBtn = (ToggleButton) findViewById(R.id.guide_view_move_gif_button);
		gatherImgBtn = (ToggleButton) findViewById(R.id.guide_view_gather_jpg_button);
	
		gifBtnIcon = (ImageView) findViewById(R.id.guide_view_move_gif_button_icon);
		gifBtnUnderbar = (ImageView) findViewById(R.id.guide_view_move_gif_button_underbar);
		gatherImgBtnIcon = (ImageView) findViewById(R.id.guide_view_gather_jpg_button_icon);
		gatherImgBtnUnderbar = (ImageView) findViewById(R.id.guide_view_gather_jpg_button_underbar);
		
		backBtn.setOnClickListener(this);
		gifBtn.setOnClickListener(this);
		gatherImgBtn.setOnClickListener(this);
		
		gifBtnIcon.setImageResource(R.drawable.icon_main_1_3);
		gifBtnIcon.setAlpha(1f);
		gifBtnUnderbar.setVisibility(View.VISIBLE);
		
		pageMark = (LinearLayout) findViewById(R.id.page_mark);
		
		guideViewPagerAdapter = new GuideViewPagerAdapter(getApplicationContext());
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(guideViewPagerAdapter);
		
		// The start item is set before the listener is attached, so no onPageSelected runs while
		// pageMark has no dots yet.
		viewPager.setCurrentItem(COUNT);
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				
				if (position < COUNT) {
					// e.g. swiping back from 7 lands on 6, which jumps to 13; that jump selects 13
					// again and the else branch maps it to dot 6. Likewise, 14 jumps back to 7,
					// which is dot 0.
					viewPager.setCurrentItem(position +COUNT, false);
				} else if (position >= COUNT*2) {
					viewPager.setCurrentItem(position -COUNT, false);
				} else {
					// Turns the item into a dot index from 0 to 6 and moves the highlight from the
					// previous dot to this one.
					position -= COUNT;
					pageMark.getChildAt(prevPosition).setBackgroundResource(R.drawable.page_not);
					pageMark.getChildAt(position).setBackgroundResource(R.drawable.page_select);
					prevPosition = position;
				}
								
				// In the jump branches position is still unadjusted: 6 from a back swipe falls in
				// the gather range, which matches its page, while 14 or more falls in neither
				// range and the nested selection does the highlighting.
				if (position >= 0 && position < 4) {
					// Records the active tab as its button's view id.
					currentContentsId = gifBtn.getId();
					gifBtnIcon.setImageResource(R.drawable.icon_main_1_3);
					gifBtnIcon.setAlpha(1f);
					gifBtnUnderbar.setVisibility(View.VISIBLE);
					gatherImgBtnIcon.setImageResource(R.drawable.icon_main_2_1);
					gatherImgBtnIcon.setAlpha(0.3f);
					gatherImgBtnUnderbar.setVisibility(View.INVISIBLE);
				} else if (position >= 4 && position <=6) {
					currentContentsId = gatherImgBtn.getId();
					gatherImgBtnIcon.setImageResource(R.drawable.icon_main_2_3);
					gatherImgBtnIcon.setAlpha(1f);
					gatherImgBtnUnderbar.setVisibility(View.VISIBLE);
					gifBtnIcon.setImageResource(R.drawable.icon_main_1_1);
					gifBtnIcon.setAlpha(0.3f);
					gifBtnUnderbar.setVisibility(View.INVISIBLE);
				}
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		initPageMark();
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
    	super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

	@Override
	public void onClick(View view) {
				
		int id = view.getId();
		
		switch (id) {
		case R.id.guide_view_top_bar_back_button:
			finish();
			break;			
		case R.id.guide_view_move_gif_button:
			// Item 0 lies below the middle band, so onPageSelected moves the pager on to item 7,
			// the first GIF page; the tab icons are also set directly here.
			viewPager.setCurrentItem(0);
			
			gifBtnIcon.setImageResource(R.drawable.icon_main_1_3);
			gifBtnIcon.setAlpha(1f);
			gifBtnUnderbar.setVisibility(View.VISIBLE);
			gatherImgBtnIcon.setImageResource(R.drawable.icon_main_2_1);
			gatherImgBtnIcon.setAlpha(0.3f);
			gatherImgBtnUnderbar.setVisibility(View.INVISIBLE);
			break;			
		case R.id.guide_view_gather_jpg_button:
			// Item 4 is redirected to 11, which maps to page 4, the first gather-image page.
			viewPager.setCurrentItem(4);
			
			gatherImgBtnIcon.setImageResource(R.drawable.icon_main_2_3);
			gatherImgBtnIcon.setAlpha(1f);
			gatherImgBtnUnderbar.setVisibility(View.VISIBLE);
			gifBtnIcon.setImageResource(R.drawable.icon_main_1_1);
			gifBtnIcon.setAlpha(0.3f);
			gifBtnUnderbar.setVisibility(View.INVISIBLE);
			break;			
		default:
			break;
		}
		
	}

	private void initPageMark() {
		
		// Adds COUNT dots with only the first highlighted, matching start item COUNT, which maps
		// to page 0.
		for (int i=0; i<COUNT; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.page_select);
			} else {
				imageView.setBackgroundResource(R.drawable.page_not);
			}
			
			pageMark.addView(imageView);
		}
		
		// prevPosition starts at dot 0 so the first page change clears the dot that was
		// highlighted.
		prevPosition = 0;
		
	}
}
