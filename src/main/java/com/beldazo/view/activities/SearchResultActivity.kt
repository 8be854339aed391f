/*
 * Shows video search results for a query passed in the launching intent and lets the user search
 * again from the search bar, play a result after an interstitial ad closes, share the app, or add
 * a result to a favorite album. Data moves through VideoViewModel LiveData: searchSongs fills the
 * list adapter, while favoriteAlbums and categoryEntities fill the two dialogs only once those
 * dialogs exist. onCreate must set the content view and searchStr before the init methods, because
 * they read the synthetic views and the query.
 */
package com.beldazo.view.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.ad.AdMaster
import com.beldazo.model.entity.VideoEntity
import com.beldazo.service.PlayerService
import com.beldazo.util.LocaleManager
import com.beldazo.util.Util
import com.beldazo.view.DialogAddFavoriteFolder
import com.beldazo.view.DialogAddFavoriteVideo
import com.beldazo.view.SearchBarView
import com.beldazo.view.adapter.GeneralVideoRvAdapter
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.beldazo.viewmodel.VideoViewModel
import com.quasatia.gif.maker.R
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : AppCompatActivity(), SearchBarView.OnSearchListener {

    // Lazy, so the ViewModel is looked up on first use, when the activity already exists.
    val videoViewModel by lazy { ViewModelProviders.of(this).get(VideoViewModel::class.java) }
    // Created on first need and then reused; the observers in initUIEvent only push data into it
    // while it is non-null.
    private var dialogAddFavoriteVideo: DialogAddFavoriteVideo? = null
    private var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null
    private val adMaster = AdMaster()

    // Assigned in onCreate before any reader runs.
    private lateinit var searchStr: String
    // Holds only queries submitted through the search bar, so the initial intent query is not
    // recorded here. Resubmitting that same text once runs the search again.
    private var prevSearchStr = ""

    private var searchAdapter: GeneralVideoRvAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)

        // A missing extras bundle or a missing key both give an empty query.
        searchStr = intent.extras?.getString(EXTRA_SEARCH_STRING) ?: ""

        initSearchBarView()
        initUIEvent()
        initRecycler()

        adMaster.createInterstitialAd(this)
    }

    private fun initSearchBarView() {
        sb_search_result_activity.setSearchEditText(searchStr)
        sb_search_result_activity.setOnSearchListener(this)
    }

    override fun onSearch(view: View, searchStr: String) {
        // Rejects a repeat of the last submitted query with a toast, so no new request is made.
        if(searchStr == prevSearchStr) {
            Toast.makeText(this, getString(R.string.key_same_search_string), Toast.LENGTH_SHORT).show()
            return
        }

        videoViewModel.getSearchSongs(searchStr)
        prevSearchStr = searchStr
        rv_search_result_activity.scrollToPosition(0)   // 검색 시 리스트 최상단으로..
    }

    private fun initUIEvent() {
        iv_back_btn_search_result_activity.setOnClickListener { finish() }

        videoViewModel.favoriteAlbums.observe(this, Observer {
            dialogAddFavoriteVideo?.apply {
                // Only titles go to the dialog, so the index it returns matches positions in
                // favoriteAlbums.value, which onOk relies on.
                setAdapterItem(it.map { it.title }.toTypedArray())
            }
        })
        videoViewModel.categoryEntities.observe(this, Observer {
            dialogAddFavoriteFolder?.apply {
                setAdapterItem(it)
            }
        })
    }

    private fun initRecycler() {
        rv_search_result_activity?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(this)
            searchAdapter = GeneralVideoRvAdapter(
                null,
                object: OnClickPlayItem {
                    // Playback waits for the ad-closed callback. It then hands the current result
                    // list to MainActivity and starts the service at the clicked position.
                    override fun onClickPlayItem(view: View, position: Int) {
                        // Interstitial Ad Show
                        adMaster.setOnCloseInterstitialAd {
                            MainActivity.globalFunSetPlayItems(videoViewModel.searchSongs.value!!)
                            PlayerService.play(recycler.context, position, 0, 6)
                        }.setOnOpenedInterstitialAd(null).showInterstitialAd(0)
                    }
                },
                null,
                object: GeneralVideoRvAdapter.OnMoreListener {
                    override fun onAddFavorite(entity: VideoEntity) {
                        callDialogAddFavoriteVideo(entity)
                    }

                    // Shares a fixed store link for the app, not the chosen video.
                    override fun onShare(entity: VideoEntity) {
                        Util.share(this@SearchResultActivity, getString(R.string.share_subtitle_message), getString(R.string.share_message),
                            "https://play.google.com/store/apps/details?id=com.quasatia.gif.maker")
                    }
                }
            )
            recycler.adapter = searchAdapter
        }

        videoViewModel.searchSongs.observe(this, Observer {
            // Each search result replaces the adapter's items. Searches from onSearch and from the
            // initial call both land here.
            searchAdapter?.setItem(it)
        })

        // Runs the initial search with the intent query.
        videoViewModel.getSearchSongs(searchStr)
    }

    private fun callDialogAddFavoriteVideo(videoEntity: VideoEntity) {
        // The dialog is reused, but its listeners are set again on every call, so the OK handler
        // captures the video for this call.
        if(dialogAddFavoriteVideo == null) dialogAddFavoriteVideo = DialogAddFavoriteVideo(this)

        dialogAddFavoriteVideo?.setOnCreateListener {
            callAddFolderPopup()
        }

        dialogAddFavoriteVideo?.setOnOkListener(object : DialogAddFavoriteVideo.OnOkListener {
            override fun onOk(index: Int) {
                // 선택한 즐겨찾기 목록이 없을 경우 error msg
                if(videoViewModel.favoriteAlbums.value.isNullOrEmpty()) {
                    Toast.makeText(this@SearchResultActivity, getString(R.string.idReadFovNoCnt), Toast.LENGTH_SHORT).show()
                    return
                }
                dialogAddFavoriteVideo?.dismiss()

                val selectFavoriteAlbum = videoViewModel.favoriteAlbums.value!![index]
                // The three lambdas cover video already in the album (toast), video absent (add
                // it), and lookup failure (error toast).
                videoViewModel.isHaveVideoInAlbum(selectFavoriteAlbum.id, null, videoEntity.videoId,
                    { Toast.makeText(this@SearchResultActivity, getString(R.string.key_already_add_video), Toast.LENGTH_SHORT).show() },
                    { FavoriteActivity.addVideoToFavoriteAlbum(this@SearchResultActivity, videoViewModel, selectFavoriteAlbum, videoEntity) },
                    { Toast.makeText(this@SearchResultActivity, getString(R.string.bookmark_add_error), Toast.LENGTH_SHORT).show() })
            }
        })
        dialogAddFavoriteVideo?.setOnCancelListener(View.OnClickListener {
            dialogAddFavoriteVideo?.dismiss()
        })

        // The reply arrives through the favoriteAlbums observer, which fills the dialog's list.
        videoViewModel.getFavoriteAlbums(userUid = Util.getUUID(this), countryCode = LocaleManager.getLangCode(this))    // 즐겨찾기 목록 초기화

        dialogAddFavoriteVideo?.show()
    }

    private fun callAddFolderPopup() {
        // Reused like the video dialog, with listeners rebound on each call.
        if(dialogAddFavoriteFolder == null) dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)

        dialogAddFavoriteFolder?.setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
            override fun onOk(
                selectCategoryCode: String,
                albumTitle: String,
                isPublic: Boolean
            ) {
                // The success callback reloads favorite albums, so the new album shows up in the
                // still-open video dialog.
                FavoriteActivity.createFavoriteAlbum(this@SearchResultActivity, videoViewModel, albumTitle, selectCategoryCode, isPublic, false,
                    { videoViewModel.getFavoriteAlbums(userUid = Util.getUUID(this@SearchResultActivity), countryCode = LocaleManager.getLangCode(this@SearchResultActivity)) }
                )
                dialogAddFavoriteFolder?.dismiss()
            }
        })
        dialogAddFavoriteFolder?.setOnCancelListener(View.OnClickListener {
            dialogAddFavoriteFolder?.dismiss()
        })

        dialogAddFavoriteFolder?.show()
        // Requested after show. The categoryEntities observer fills the dialog when the data
        // arrives.
        videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this))
    }

    override fun onPause() {
        // Forwards lifecycle events to the search bar: before super on pause and destroy, after
        // super on resume.
        sb_search_result_activity.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        sb_search_result_activity.onResume()
    }

    override fun onDestroy() {
        sb_search_result_activity.onDestroy()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the stored locale, so resources load in the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            // take the base context's configuration but keep the requested ui mode
            val uiMode = overrideConfiguration.uiMode
            // baseContext already carries the locale from attachBaseContext. Copying its
            // configuration keeps that locale from being replaced by the override.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    companion object {
        /**
         * Intent extra key read in onCreate for the initial query.
         */
        const val EXTRA_SEARCH_STRING = "EXTRA_SEARCH_STRING"
    }
}
