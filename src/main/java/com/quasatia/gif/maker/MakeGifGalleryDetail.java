/*
 * Shows the images of one gallery folder in a grid, lets the user select them, and opens
 * EditActivity with the selected paths. The image list comes from the MakeGIFApplication object,
 * not from the intent. onCreate calls loadData first because initCustomActionBar reads strTitle
 * and initLayout hands imgList to the adapter. The adapter holds all selection state. The grid tap
 * and cancel-all handlers switch the action bar's make-gif icon by whether at least two images are
 * selected. showUploadPannel and hideUploadPannel animate layoutUploadPannel and set
 * bShowUploadPannel only when their animation ends.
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
import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;

import java.util.ArrayList;

public class MakeGifGalleryDetail extends FragmentActivity {
    public static final String TAG = "###" + MakeGifGalleryDetail.class.getSimpleName() + "###";
    public static final String INTENT_EXTRA_DETAIL_VIEW_IMG_LIST="INTENT_EXTRA_DETAIL_VIEW_IMG_LIST";
    /**
     * Key of the intent extra whose string, when not empty, replaces the default action bar title.
     */
    public static final String INTENT_EXTRA_DETAIL_VIEW_TITLE="INTENT_EXTRA_DETAIL_VIEW_TITLE";


    public static final int REQ_CHOOSE_DIR = 99;
    private RelativeLayout layoutActionBar;
    private TextView txUploadTitle,txUploadFolder,txUploadFileCnt;
    private Button btnBack;
    private GridView gridView;
    private LinearLayout layoutUploadPannel,linearUploadFile,linearSelectFolder;
    private View customActionBar;
    private Context context;
    /**
     * Becomes true only when the show animation ends and false only when the hide animation ends,
     * so it stays unchanged while either animation runs.
     */
    private boolean bShowUploadPannel,bDetailView;
    private String strTitle;
    /**
     * Owns the selection state; every selection count and the selected path list are read from it.
     */
    private UploadDetailImageGridViewAdapter gridViewAdapter;
    private Button btnCancleAll;
    private ImageButton ibMakeGif;
    /**
     * Taken from MakeGIFApplication in loadData and passed to the grid adapter as its data.
     */
    private ArrayList<UploadMediaItem> imgList;

    // 광고 관련
    private AdMaster    adMaster = new AdMaster();
    /**
     * Looked up in CyAdBannerInit after the banner ad has been created in its own container.
     */
    FrameLayout       bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set so the entry transition plays as this activity opens;
        // finish() plays the matching exit transition.
        overridePendingTransition(R.anim.start_enter,R.anim.start_exit);

        setContentView(R.layout.makegif_gallery_image_detail);

        context = this;

        bShowUploadPannel=false;
        // Must run before the two init calls below, since they use strTitle and imgList.
        loadData();

        initCustomActionBar();

        initLayout();

        adMaster.createBannerAd(this, (ViewGroup) findViewById(R.id.fl_ad_container_make_gif_gallery_detail_activity), 0);
        CyAdBannerInit();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the app-selected locale held in
        // Constants.g_strlocale, not the device locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }

    public void CyAdBannerInit() {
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
        if(gridViewAdapter!=null) gridViewAdapter=null;
    }

    public void loadData(){
        if(getIntent()!=null){
            strTitle = getIntent().getStringExtra(INTENT_EXTRA_DETAIL_VIEW_TITLE);
            // The image list is shared through the application object, so the caller must have
            // filled it before starting this activity.
            MakeGIFApplication applicationContext = ((MakeGIFApplication) getApplicationContext());
            imgList = applicationContext.getArrImageList();
        }
        else
        {
            finish();
        }
    }

    public void initLayout(){
        gridView = (GridView) findViewById(R.id.uploadImageGridViewDetail);

        gridViewAdapter = new UploadDetailImageGridViewAdapter(context,gridView,R.layout.makegif_gallery_image_detail_item,imgList);
        // gridview adapter 에 연결
        gridView.setAdapter(gridViewAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position,
                                    long id) {
                // At 200 selected, tapping an unselected cell only shows a toast, but tapping a
                // selected cell still toggles it. For example, 200 selected and a tap on a
                // selected cell gives 199.
                if(gridViewAdapter.getSelectedImgCount()>=200 && !gridViewAdapter.isSeleted(position))
                {
                    CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_limit_over_50));
                }
                else
                {
                    gridViewAdapter.setSelectToggle(position);
                    gridViewAdapter.notifyDataSetChanged();
                }
                // Runs after every tap, refused or not. With 2 or more selected the icon becomes
                // icon_main_1_2, otherwise it goes back to icon_main_1_1.
                if(gridViewAdapter.getSelectedImgCount()>= 2){
                    ibMakeGif.setImageResource(R.drawable.icon_main_1_2);
                }else{
                    ibMakeGif.setImageResource(R.drawable.icon_main_1_1);
                }
            }
        });


        //그리드 스크롤시에
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 스크롤바의 상태에 따라 조작
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        LOG.i("scroll", "SCROLL_STATE_IDLE");
                        // Asks the adapter to refresh only once scrolling has stopped, not on each
                        // scroll step.
                        gridViewAdapter.fastRefresh();
                        break;
                    case SCROLL_STATE_FLING:
                        LOG.i("scroll", "SCROLL_STATE_FLING");
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        LOG.i("scroll", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });


        //선택 해제 버튼
        btnCancleAll= (Button) findViewById(R.id.makegif_gallery_image_detail_all_cancle_button);
        btnCancleAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gridViewAdapter!=null)
                {
                    // After all selections are cleared the count is 0, so the icon is reset to the
                    // not-ready image directly.
                    gridViewAdapter.selectedItemCancelAll();
                    gridViewAdapter.notifyDataSetChanged();
                    ibMakeGif.setImageResource(R.drawable.icon_main_1_1);
                }
            }
        });


    }



    public void initCustomActionBar(){
        // 커스텀 액션 바 설정 부분
        customActionBar = findViewById(R.id.uploadCustomActionBar);

        layoutActionBar = (RelativeLayout)customActionBar.findViewById(R.id.layoutActionBar);
        txUploadTitle = (TextView) customActionBar.findViewById(R.id.txGalleryTitle);
        txUploadTitle.setText(getString(R.string.text_gallery_total_image_folder_title));
        // The default folder title is set first and is replaced only by a non-empty title from the
        // intent.
        if(!CommonUtil.isEmpty(strTitle)) txUploadTitle.setText(strTitle);

        btnBack = (Button) customActionBar.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        ibMakeGif = (ImageButton)customActionBar.findViewById(R.id.ibMakeGif);
        ibMakeGif.setImageResource(R.drawable.icon_main_1_1);
        ibMakeGif.setVisibility(View.VISIBLE);
        ibMakeGif.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(gridViewAdapter!=null)
                {
                    gridViewAdapter.getSeletedImagePath();
                    // Fewer than two selected images cannot make an animation, so a toast is shown
                    // and nothing is launched.
                    if(gridViewAdapter.getSelectedImgCount() < 2){
                        CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_more_than_two));
                        return;
                    }

                    Intent intent = new Intent(MakeGifGalleryDetail.this, EditActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, if EditActivity is already in the task, the
                    // activities above it are closed and the existing instance receives this
                    // intent instead of a new one being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // EditActivity receives a flag saying the data is local and, in
                    // LOCAL_IMAGE_DATA, the list of selected image paths.
                    intent.putExtra("IS_LOCAL_DATA", true);
                    intent.putStringArrayListExtra("LOCAL_IMAGE_DATA", gridViewAdapter.getSeletedImagePath());

                    startActivity(intent);
                }
            }
        });
    }


    public void showUploadPannel()
    {
        // The animation resource is found by name at run time through getIdentifier, so the
        // "tabhost_show" anim must exist in this package.
        Animation animation = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("tabhost_show", "anim", context.getPackageName()));
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            }
            public void onAnimationRepeat(Animation animation)
            {
            }
            public void onAnimationEnd(Animation animation)
            {
                bShowUploadPannel = true;
            }
        }
        );
        // The panel is made visible before the animation starts so the slide-in is drawn.
        layoutUploadPannel.setVisibility(View.VISIBLE);
        layoutUploadPannel.startAnimation(animation);
    }


    public void hideUploadPannel()
    {
        Animation animation = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("tabhost_hide", "anim", context.getPackageName()));
        animation.setAnimationListener(new Animation.AnimationListener()
                                       {
                                           public void onAnimationStart(Animation animation)
                                           {
                                           }
                                           public void onAnimationRepeat(Animation animation)
                                           {

                                           }
                                           public void onAnimationEnd(Animation animation)
                                           {
                                               layoutUploadPannel.setVisibility(View.GONE);
                                               bShowUploadPannel = false;
                                           }
                                       }
        );

        // Set INVISIBLE at once; the parent still draws a child while it has a running animation,
        // and onAnimationEnd then sets GONE so the panel stops taking layout space.
        layoutUploadPannel.setVisibility(View.INVISIBLE);
        layoutUploadPannel.startAnimation(animation);
    }


    @Override
    public void finish() {
        super.finish();

        // Runs for every finish, including the back button and a failed loadData, so leaving
        // always uses the end transition.
        overridePendingTransition(R.anim.end_enter,R.anim.end_exit);
    }


}
