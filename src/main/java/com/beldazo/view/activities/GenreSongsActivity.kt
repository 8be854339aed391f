/*
 * Shows the videos of one genre, with the title and genre code taken from the launching intent's
 * extras. onCreate must run initTitle before initRecycler, because initRecycler reads the lateinit
 * genreCode when it requests the songs. The genreSongs LiveData feeds the adapter. Tapping an item
 * hands the whole list to MainActivity and starts PlayerService inside the interstitial ad's close
 * callback. The item menu opens reusable dialogs that read the view model's favoriteAlbums and
 * categoryEntities LiveData to add a video to a favorite album or create a new album.
 */
package com.beldazo.view.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ad.AdMaster
import com.beldazo.model.entity.VideoEntity
import com.beldazo.service.PlayerService
import com.beldazo.util.LocaleManager
import com.beldazo.util.Util
import com.beldazo.view.DialogAddFavoriteFolder
import com.beldazo.view.DialogAddFavoriteVideo
import com.beldazo.view.adapter.GeneralVideoRvAdapter
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.beldazo.viewmodel.VideoViewModel
import com.quasatia.gif.maker.R
import kotlinx.android.synthetic.main.activity_genre_songs.*

class GenreSongsActivity : AppCompatActivity() {
    private val videoViewModel : VideoViewModel by lazy { ViewModelProviders.of(this)[VideoViewModel::class.java] }
    private val adMaster = AdMaster()
    // Assigned only in initTitle, so reading it before onCreate has called initTitle throws
    // UninitializedPropertyAccessException.
    private lateinit var genreCode: Number
    private var genreAdapter: GeneralVideoRvAdapter? = null
    var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null
    var dialogAddFavoriteVideo: DialogAddFavoriteVideo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_genre_songs)
        initTitle()
        initUIEvent()
        initRecycler()
        adMaster.createInterstitialAd(this)
    }
    private fun initTitle(){
        tv_title_genre_songs_activity.text = intent.extras?.getString(EXTRA_TITLE)?: ""
        // Bundle.getInt already returns 0 for a missing key, so the elvis fallback only matters
        // when the intent has no extras at all.
        genreCode = intent.extras?.getInt(EXTRA_CODE)?: 0
    }
    private fun initUIEvent(){
        iv_back_btn_genre_songs_activity.setOnClickListener {
            finish()
        }

        // These observers only reach dialogs that already exist, because a null dialog drops the
        // update. The dialogs are created before their data is requested.
        videoViewModel.favoriteAlbums.observe(this, androidx.lifecycle.Observer {
            // The titles keep the order of favoriteAlbums, so the index the dialog reports in onOk
            // selects the same entity again.
            dialogAddFavoriteVideo?.setAdapterItem(it.map { it.title }.toTypedArray())
        })

        videoViewModel.categoryEntities.observe(this, androidx.lifecycle.Observer {
            dialogAddFavoriteFolder?.setAdapterItem(it)
        })

    }

    private fun initRecycler(){
        rv_genre_songs_activity?.run {
            layoutManager = LinearLayoutManager(this@GenreSongsActivity)
            genreAdapter = GeneralVideoRvAdapter(null, object : OnClickPlayItem {
                override fun onClickPlayItem(view: View, position: Int) {
                    adMaster.setOnCloseInterstitialAd {
                        // The full list is passed so that position, an adapter index, points at
                        // the tapped video in the player's queue.
                        MainActivity.globalFunSetPlayItems(videoViewModel.genreSongs.value!!)
                        PlayerService.play(context, position, 0, 3)
                    }.setOnOpenedInterstitialAd(null).showInterstitialAd(0)
                }
            },
                null,
                object : GeneralVideoRvAdapter.OnMoreListener {
                override fun onAddFavorite(entity: VideoEntity) {
                    callDialogAddFavoriteVideo(entity)
                }

                override fun onShare(entity: VideoEntity) {
                    val message = getString(R.string.share_subtitle_message)
                    val subject = getString(R.string.share_message)
                    Util.share(
                            this@GenreSongsActivity,
                        message,
                        subject,
                        "https://play.google.com/store/apps/details?id=com.quasatia.gif.maker"
                    )
                }

            })
            // The adapter is created with no items and is filled only through the genreSongs
            // observer below.
            adapter = genreAdapter
        }
        videoViewModel.genreSongs.observe(this, androidx.lifecycle.Observer {
            genreAdapter?.setItem(it)
        })

        // The request is made after the observer is attached, so its result is delivered to the
        // adapter.
        videoViewModel.getGenreSongs(genreCode)
    }

    /**
     * 동영상 즐겨찾기 추가 다이얼로그 나타냄
     * @param videoEntity VideoEntity 동영상 정보 엔티티
     */
    private fun callDialogAddFavoriteVideo(videoEntity: VideoEntity) {
        // The dialog instance is reused, but its listeners are replaced on every call so that they
        // capture the current videoEntity.
        if (dialogAddFavoriteVideo == null) dialogAddFavoriteVideo = DialogAddFavoriteVideo(this)

        dialogAddFavoriteVideo?.setOnCreateListener(View.OnClickListener {
            callAddFolderPopup()
        })

        dialogAddFavoriteVideo?.setOnOkListener(object : DialogAddFavoriteVideo.OnOkListener {
            override fun onOk(index: Int) {
                val albums = videoViewModel.favoriteAlbums.value
                // If no album exists, the dialog stays open so the user can create one with the
                // create button.
                if(albums == null || albums.isEmpty()){
                    Toast.makeText(this@GenreSongsActivity, getString(R.string.idReadFovNoCnt), Toast.LENGTH_SHORT).show()
                }
                else {
                    dialogAddFavoriteVideo?.dismiss()

                    val albumEntity = videoViewModel.favoriteAlbums.value!![index]
                    // successCallback means the video is already in the album and only shows a
                    // toast. failCallback means it is absent, so it is added.
                    videoViewModel.isHaveVideoInAlbum(
                            id = albumEntity.id,
                            ytVideoId = videoEntity.videoId,
                            successCallback = {
                                Toast.makeText(this@GenreSongsActivity, getString(R.string.key_already_add_video), Toast.LENGTH_SHORT).show()
                            },
                            failCallback = {
                                FavoriteActivity.addVideoToFavoriteAlbum(this@GenreSongsActivity, videoViewModel, albumEntity, videoEntity)
                            },
                            errorCallback = {
                                Toast.makeText(this@GenreSongsActivity, getString(R.string.bookmark_add_error), Toast.LENGTH_SHORT).show()
                            })
                }
            }

        })

        dialogAddFavoriteVideo?.setOnCancelListener(View.OnClickListener {
            dialogAddFavoriteVideo?.dismiss()
        })

        // The albums are refetched each time, so a reopened dialog lists albums created since it
        // was last shown.
        videoViewModel.getFavoriteAlbums(countryCode = LocaleManager.getLangCode(this), userUid= Util.getUUID(this))

        dialogAddFavoriteVideo?.show()

    }

    /**
     * 동영상 즐겨찾기 폴더 추가 다이얼로그 나타냄
     */
    private fun callAddFolderPopup() {
        if (dialogAddFavoriteFolder == null) dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)

        dialogAddFavoriteFolder?.setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
            override fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean) {
                // On success the album list is reloaded, and the favoriteAlbums observer then
                // pushes the new titles into the open video dialog.
                FavoriteActivity.createFavoriteAlbum(
                        this@GenreSongsActivity,
                        videoViewModel,
                        albumTitle,
                        selectCategoryCode,
                        isPublic,
                        successCallback = {
                            videoViewModel.getFavoriteAlbums(countryCode = LocaleManager.getLangCode(this@GenreSongsActivity), userUid= Util.getUUID(this@GenreSongsActivity))
                        })
                dialogAddFavoriteFolder?.dismiss()
            }

        })

        dialogAddFavoriteFolder?.setOnCancelListener(View.OnClickListener {
            dialogAddFavoriteFolder?.dismiss()
        })

        dialogAddFavoriteFolder?.show()

        // The categories for the current language reach the dialog through the categoryEntities
        // observer in initUIEvent.
        videoViewModel.getCategoryEntities(country = LocaleManager.getLangCode(this))

    }

    override fun onPause() {
        // The view's lifecycle is forwarded here: it is paused and destroyed before the activity's
        // own callbacks run, and resumed after them.
        sb_genre_songs_activity.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        sb_genre_songs_activity.onResume()
    }

    override fun onDestroy() {
        sb_genre_songs_activity.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * These are the intent extra keys that callers must set: an Int genre code and a String
         * title.
         */
        const val EXTRA_CODE = "EXTRA_CODE"
        const val EXTRA_TITLE = "EXTRA_TITLE"
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped so that resources resolve in the app-chosen locale rather
        // than the system one.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The override is replaced by the base context's configuration, which keeps the locale set
        // in attachBaseContext. Only the incoming uiMode is kept, and a null override is passed
        // through unchanged.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
