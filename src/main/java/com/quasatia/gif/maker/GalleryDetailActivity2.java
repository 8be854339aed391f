/*
 * Detail gallery that shows the image list held by the MakeGIFApplication object in a grid, lets
 * the user pick up to nine images, and opens GatherImageEditActivity once at least two are picked.
 * onCreate runs loadData first, since initCustomActionBar reads strTitle and initLayout hands
 * imgList to the adapter. The action bar is built before initLayout, and the grid and cancel
 * listeners later change the ibMakeGif icon it sets up. Selection state lives in
 * UploadDetailImageGridViewAdapter, and the make-GIF icon is switched whenever the selected count
 * crosses two.
 */
package com.quasatia.gif.maker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ad.AdMaster;
import com.sylemex.makegif.adapter.UploadDetailImageGridViewAdapter;
import com.sylemex.makegif.model.ParcelGatherImage;
import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;

import java.util.ArrayList;

public class GalleryDetailActivity2 extends FragmentActivity {
    public static final String TAG = "###" + GalleryDetailActivity2.class.getSimpleName() + "###";

    public static final String INTENT_EXTRA_DETAIL_VIEW_TITLE = "INTENT_EXTRA_DETAIL_VIEW_TITLE";
    public static final String INTENT_EXTRA_DETAIL_VIEW_IMG_LIST = "INTENT_EXTRA_DETAIL_VIEW_IMG_LIST";

    public static final int REQ_CHOOSE_DIR = 99;

    private Context context;

    private GridView gridView;
    private ArrayList<UploadMediaItem> imgList;
    private UploadDetailImageGridViewAdapter gridViewAdapter;

    /**
     * Becomes true only when the show animation ends and false when the hide animation ends, so it
     * stays false while either animation is still running.
     */
    private boolean bShowUploadPannel;
    private LinearLayout layoutUploadPannel;
    private LinearLayout linearSelectFolder;
    private LinearLayout linearUploadFile;
    
    private View customActionBar;
    private RelativeLayout layoutActionBar;
    private TextView txUploadTitle;

    private TextView txUploadFileCnt;
    private TextView txUploadFolder;
    
    private ImageButton ibMakeGif;
    private Button btnBack;
    
    private Button btnCancleAll;

    private String strTitle;
        
    private boolean bDetailView;
    FrameLayout bannerLayout;
    private AdMaster adMaster = new AdMaster();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.gather_gallery_image_detail);

        context = this;
        bShowUploadPannel = false;

        loadData();

        initCustomActionBar();
        initLayout();

        // Only looks up bannerLayout; the banner ad itself is placed in a separate container on
        // the next line.
        CyAdBannerInit();
        adMaster.createBannerAd(this, (ViewGroup) findViewById(R.id.fl_ad_container_gallery_detail_activity2), 0);
	}
    
    @Override
    protected void attachBaseContext(Context newBase) {
    	super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }

    public void CyAdBannerInit() {
    	// 배너 광고 영역 세팅
    	bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(gridViewAdapter != null) {
            gridViewAdapter = null;
        }
        // Cleared after teardown so the ad is destroyed at most once.
        if(adMaster != null) {
            adMaster.onDestroy();
            adMaster = null;
        }
    }
    

    /**
     * Only the title comes from the intent extra; the images are read from the application object,
     * so getApplicationContext must be a MakeGIFApplication or the cast throws ClassCastException.
     */
    public void loadData()
    {
        if(getIntent() != null)
        {
            strTitle = getIntent().getStringExtra(INTENT_EXTRA_DETAIL_VIEW_TITLE);
            
            MakeGIFApplication a = (MakeGIFApplication)getApplicationContext();
            imgList = a.getArrImageList();
        }
        else
        {
            finish();
        }
    }

    public void initLayout()
    {
        gridView = (GridView) this.findViewById(R.id.uploadImageGridViewDetail);
        gridViewAdapter = new UploadDetailImageGridViewAdapter(context,  gridView, R.layout.makegif_gallery_image_detail_item, imgList);
        gridView.setAdapter(gridViewAdapter);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // 9장 이상의 이미지는 선택하지 않도록 처리
                if ( gridViewAdapter.getSelectedImgCount() >= 9 && !gridViewAdapter.isSeleted(position) )
                {
                    // Reached only when nine images are already selected and the tapped one is not
                    // among them, e.g. a tenth pick. Tapping one of the nine still goes to the
                    // else branch and deselects it, dropping the count to eight.
                    CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_limit_over_9));
                }
                else
                {
                    // Toggles the tapped cell and redraws the grid so its selected look updates.
                    gridViewAdapter.setSelectToggle(position);
                    gridViewAdapter.notifyDataSetChanged();
                }
                
                // Runs after both branches, so the icon always tracks the current count: 2 or more
                // selected shows icon_main_2_2, otherwise icon_main_2_1.
                if (gridViewAdapter.getSelectedImgCount() >= 2)
                    ibMakeGif.setImageResource(R.drawable.icon_main_2_2);
                else
                    ibMakeGif.setImageResource(R.drawable.icon_main_2_1);
                
            }
        };

        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // The adapter is asked to fastRefresh only once scrolling settles; touch
                    // scrolling and flinging are just logged.
                    case SCROLL_STATE_IDLE:
                        LOG.i("scroll", "SCROLL_STATE_IDLE");
                        gridViewAdapter.fastRefresh();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        LOG.i("scroll", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case SCROLL_STATE_FLING:
                        LOG.i("scroll", "SCROLL_STATE_FLING");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}


        });

        btnCancleAll = (Button) findViewById(R.id.makegif_gallery_image_detail_all_cancle_button );
        btnCancleAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every selection, redraws the grid, and resets the icon to the under-two
                // state, because nothing stays selected afterwards.
                if(gridViewAdapter != null){
                    gridViewAdapter.selectedItemCancelAll();
                    gridViewAdapter.notifyDataSetChanged();
                    ibMakeGif.setImageResource(R.drawable.icon_main_2_1);
                }
            }
        });

    }

    public void initCustomActionBar() {
        customActionBar = findViewById(R.id.uploadCustomActionBar);
        layoutActionBar = (RelativeLayout) customActionBar.findViewById(R.id.layoutActionBar);

        txUploadTitle = (TextView) customActionBar.findViewById(R.id.txGalleryTitle);
        // The default title stays in place when CommonUtil.isEmpty reports strTitle as empty.
        txUploadTitle.setText(getString(R.string.text_gallery_total_image_folder_title));
        if (!CommonUtil.isEmpty(strTitle)) {
            txUploadTitle.setText(strTitle);
        }

        btnBack = (Button) customActionBar.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        ibMakeGif = (ImageButton) customActionBar.findViewById(R.id.ibMakeGif);
        // Starts on the under-two icon because no image is selected yet.
        ibMakeGif.setImageResource(R.drawable.icon_main_2_1);
        ibMakeGif.setVisibility(View.VISIBLE);
        ibMakeGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gridViewAdapter != null) {
                	
                    gridViewAdapter.getSeletedImagePath();
                    // With fewer than 2 selected, e.g. 1, only a toast is shown and no screen
                    // opens.
                    if ( gridViewAdapter.getSelectedImgCount() < 2 )
                    {
                        CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_more_than_two));
                    }
                    else
                    {
                        Intent intent = new Intent(GalleryDetailActivity2.this, GatherImageEditActivity.class );
                        // With CLEAR_TOP and SINGLE_TOP, an edit screen already in the task has
                        // the activities above it removed and receives this intent instead of a
                        // new instance being created.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("IS_GALLERY_DETAIL", false);
                        ArrayList<ParcelGatherImage> list2 = new ArrayList<ParcelGatherImage>();
                        ArrayList<String> list = gridViewAdapter.getSeletedImagePath();
                        // Wraps each path in order, passing its index as the first argument and
                        // null as the third; e.g. three picks give indices 0, 1 and 2.
                        for(int i=0; i<list.size(); i++) {

                            ParcelGatherImage mimg = new ParcelGatherImage(i, list.get(i), null);
                            list2.add(mimg);
                        }

                        intent.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", list2);
                        startActivity(intent);

                    }
                }
            }
        });
    }

    /**
     * Resolves the tabhost_show animation by name at run time; the panel is made visible before
     * the animation starts so the animation is drawn.
     */
    public void showUploadPannel() {
        Animation anim = AnimationUtils.loadAnimation(context, getResources().getIdentifier("tabhost_show", "anim", context.getPackageName()));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bShowUploadPannel = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layoutUploadPannel.setVisibility(View.VISIBLE);
        layoutUploadPannel.startAnimation(anim);
    }

    public void hideUploadPannel() {
        // Mirrors showUploadPannel with tabhost_hide: the panel turns INVISIBLE at once, keeping
        // its space, and only becomes GONE, giving up that space, when the animation ends.
        Animation anim = AnimationUtils.loadAnimation(context, getResources().getIdentifier("tabhost_hide", "anim", context.getPackageName()));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutUploadPannel.setVisibility(View.GONE);
                bShowUploadPannel = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layoutUploadPannel.setVisibility(View.INVISIBLE);
        layoutUploadPannel.startAnimation(anim);
    }
    @Override
    public void finish() {
        // The end transition is set after super.finish so it replaces the default close animation;
        // the back button reaches it through finish.
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

}
