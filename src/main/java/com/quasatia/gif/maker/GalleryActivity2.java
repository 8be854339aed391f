/*
 * Gallery screen that sets the inherited gallery type to MAKE_COLLAGE, builds a custom action bar,
 * a sort selector and a cancel-all button over state inherited from BaseGalleryActivity, and shows
 * a banner ad. The inherited curSortType decides what changeFragment shows: onCreate fixes it to
 * ALL through initUI before the first changeFragment, and the sort dialog calls changeFragment
 * again only when the choice really changes. Leaving through finish plays the end animations.
 */
package com.quasatia.gif.maker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ad.AdMaster;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LocaleHelper;

public class GalleryActivity2 extends BaseGalleryActivity {
	public static final String TAG = "###" + GalleryActivity2.class.getSimpleName() + "###";
	
	private View customActionBar;
	private TextView txUploadTitle;

	private Button btnBack;
	private Button btnSortType;
	private Button btnAllCancel;
	private Context context;
	private AdMaster adMaster = new AdMaster();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		curGalleryType = GALLERY_TYPE.MAKE_COLLAGE;
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.makegif_gallery_image);
		context = this;

		// initUI must follow setContentView, because every view it wires is found by id in that
		// layout, and must precede changeFragment, because initLayout sets curSortType to ALL.
		initUI();
		
		changeFragment();
	}

	@Override
	protected void onDestroy() {
		// The null check plus clearing the field lets the ad teardown run at most once.
		if(adMaster != null) {
			adMaster.onDestroy();
			adMaster = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		initCustomActionBar();
		initLayout();
		adMaster.createBannerAd(this, (ViewGroup) findViewById(R.id.fl_ad_container_make_gif_gallery_activity), 0);
	}
	
	public void initCustomActionBar() {
		customActionBar = findViewById(R.id.uploadCustomActionBar);
		txUploadTitle = (TextView) customActionBar.findViewById(R.id.txGalleryTitle);
		txUploadTitle.setText(getString(R.string.text_gallery_title));
		
		btnBack = (Button) customActionBar.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		btnMakeGif = (ImageButton) customActionBar.findViewById(R.id.ibMakeGif);
		btnMakeGif.setVisibility(View.VISIBLE);
		btnMakeGif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickedMakeGifBtn();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
    
    @Override
    protected void attachBaseContext(Context newBase) {
    	// Wraps the base context with LocaleHelper.setLocale and the global locale string, so
    	// resources read later here, such as the gallery title, use that locale.
    	super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }
	
	public void initLayout()
	{
		btnSortType = (Button) findViewById(R.id.makegif_gallery_image_sort_select_button);
		btnSortType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pre-checks the dialog entry at curSortType's value, so that value has to match
				// the switch below: 0 is ALL, 1 is DATE, 2 is FOLDER.
				int selectedItem = curSortType.getValue();
				AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity2.this);
				builder.setSingleChoiceItems(sortTypeNames, selectedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SORT_TYPE curVal = curSortType;
						switch (which) {
							case 0:
								curSortType = SORT_TYPE.ALL;
								break;
							case 1:
								curSortType = SORT_TYPE.DATE;
								break;
							case 2:
								curSortType = SORT_TYPE.FOLDER;
								break;
						}
						// Picking the entry already chosen, e.g. DATE while DATE is current, only
						// dismisses; a new one, e.g. FOLDER, relabels the button and reloads the
						// fragment. An index past 2 leaves the sort type unchanged.
						if(curVal != curSortType) {
							setSelectSortTypeBtnText(btnSortType);
							changeFragment();
						}
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		btnAllCancel = (Button) findViewById(R.id.makegif_gallery_image_cancle_button);
		btnAllCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickedAllCancelBtn();
			}
		});

		curSortType = SORT_TYPE.ALL;
		setSelectSortTypeBtnText(btnSortType);
	}
	
	 /**
	  * btnMakeGif is assigned in initCustomActionBar, so before that this call does nothing.
	  */
	 public void setImgMakeBtn(int resource)
     {
          if (btnMakeGif != null)
          {
              btnMakeGif.setImageResource(resource);
          }
     }
	
    
}
