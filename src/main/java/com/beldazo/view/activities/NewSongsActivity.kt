/*
 * Shows a list of new songs and lets the user play them or save them to favorite albums. The list
 * comes from the view model's newSongs live data. Tapping an item shows an interstitial ad, and
 * playback starts only from the ad's close callback. The item's menu opens an add-to-album dialog,
 * which can open a second dialog for creating an album. Both dialogs get their items from
 * observers registered once in initUIEvent, so each dialog fetch only triggers a view model load
 * and lets the observer fill the list.
 */
package com.beldazo.view.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

class NewSongsActivity : AppCompatActivity() {
    /**
     * The adapter and both dialogs are created on first use and reused afterwards, and the
     * observers do nothing while a dialog is still null.
     */
    private var newSongsAdapter: GeneralVideoRvAdapter? = null
    private var dialogAddFavoriteVideo: DialogAddFavoriteVideo? = null
    private var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null
    /**
     * Lazy, so the provider lookup runs on first use during onCreate, after the activity is
     * attached.
     */
    private val videoViewModel by lazy { ViewModelProviders.of(this).get(VideoViewModel::class.java) }

    private val adMaster = AdMaster()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_songs)

        initUIEvent()
        initRecycler()

        // Created up front so an item tap can show the ad without building it first.
        adMaster.createInterstitialAd(this)
    }

    override fun onPause() {
        // The search bar gets each lifecycle event because it does not observe the activity
        // itself.
        findViewById<SearchBarView>(R.id.sb_new_songs_activity).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<SearchBarView>(R.id.sb_new_songs_activity).onResume()
    }

    override fun onDestroy() {
        findViewById<SearchBarView>(R.id.sb_new_songs_activity).onDestroy()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the locale chosen through LocaleManager, so resources load
        // in that language.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    // Takes the base context's configuration but keeps the requested uiMode
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode: Int = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initUIEvent() {
        findViewById<ImageView>(R.id.iv_back_btn_new_songs_activity).setOnClickListener {
            finish()
        }

        videoViewModel.favoriteAlbums.observe(this@NewSongsActivity, Observer {
            dialogAddFavoriteVideo?.also { dialogAddFavoriteVideo ->
                val albumTitleList = ArrayList<String>()
                // The map result is discarded and serves only as a loop; titles keep album order,
                // so the index the dialog returns matches favoriteAlbums at the same index in
                // onOk.
                it.map { albumEntity -> albumTitleList.add(albumEntity.title) }
                dialogAddFavoriteVideo.setAdapterItem(albumTitleList.toTypedArray())
            }
        })

        videoViewModel.categoryEntities.observe(this@NewSongsActivity, Observer {
            dialogAddFavoriteFolder?.setAdapterItem(it)
        })
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_new_songs_activity)?.also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(this@NewSongsActivity)

            // Playback is placed in the ad's close callback, and the whole current list is passed
            // with the tapped index; for example, tapping the third row plays the list from
            // position 2.
            newSongsAdapter = GeneralVideoRvAdapter(null, onClickPlayItem = OnClickPlayItem { _, position ->
                adMaster.setOnCloseInterstitialAd {
                    MainActivity.globalFunSetPlayItems(videoViewModel.newSongs.value!!)
                    PlayerService.play(this, position, 0, 1)
                }.setOnOpenedInterstitialAd(null).showInterstitialAd(0)

            }, onSelect = null, onMoreListener = object : GeneralVideoRvAdapter.OnMoreListener {
                override fun onAddFavorite(entity: VideoEntity) {
                    callDialogAddFavoriteVideo(entity)
                }

                override fun onShare(entity: VideoEntity) {
                    // Shares a fixed store link with string resources; the tapped entity is not
                    // used.
                    Util.share(this@NewSongsActivity, getString(R.string.share_subtitle_message), getString(R.string.share_message), "https://play.google.com/store/apps/details?id=com.quasatia.gif.maker")
                }
            })

            recyclerView.adapter = newSongsAdapter
        }

        // The observer is registered before the load is requested, so the result reaches the
        // adapter.
        videoViewModel.newSongs.observe(this@NewSongsActivity, Observer {
            newSongsAdapter?.setItem(it)
        })
        videoViewModel.getNewSongs()
    }

    private fun callDialogAddFavoriteVideo(videoEntity: VideoEntity) {
        // The dialog is reused, but its listeners are set again on every call so onOk adds the
        // video that was just chosen.
        if (dialogAddFavoriteVideo == null) {
            dialogAddFavoriteVideo = DialogAddFavoriteVideo(this@NewSongsActivity)
        }

        dialogAddFavoriteVideo?.setOnCreateListener {
            callAddFolderPopup()
        }

        dialogAddFavoriteVideo?.setOnOkListener(object : DialogAddFavoriteVideo.OnOkListener {
            override fun onOk(index: Int) {
                // With no albums yet, a toast is shown and the dialog stays open so the user can
                // create one.
                if (videoViewModel.favoriteAlbums.value.isNullOrEmpty()) {
                    Toast.makeText(this@NewSongsActivity, getString(R.string.idReadFovNoCnt), Toast.LENGTH_SHORT).show()
                    return
                }
                dialogAddFavoriteVideo?.dismiss()
                val selectAlbumEntity = videoViewModel.favoriteAlbums.value!![index]
                // A success result means the video is already in the album, a fail result adds it,
                // and an error shows a toast.
                videoViewModel.isHaveVideoInAlbum(selectAlbumEntity.id, ytVideoId = videoEntity.videoId, successCallback = {
                    Toast.makeText(this@NewSongsActivity, getString(R.string.key_already_add_video), Toast.LENGTH_SHORT).show()
                }, failCallback = {
                    FavoriteActivity.addVideoToFavoriteAlbum(this@NewSongsActivity, videoViewModel, selectAlbumEntity, videoEntity)
                }, errorCallback = {
                    Toast.makeText(this@NewSongsActivity, getString(R.string.bookmark_add_error), Toast.LENGTH_SHORT).show()
                })
            }
        })

        dialogAddFavoriteVideo?.setOnCancelListener(View.OnClickListener {
            dialogAddFavoriteVideo?.dismiss()
        })

        // Requests a fresh album list; the favoriteAlbums observer fills the dialog after it is
        // shown.
        videoViewModel.getFavoriteAlbums(userUid = Util.getUUID(this@NewSongsActivity), countryCode = LocaleManager.getLangCode(this@NewSongsActivity))
        dialogAddFavoriteVideo?.show()
    }

    private fun callAddFolderPopup() {
        if (dialogAddFavoriteFolder == null) {
            dialogAddFavoriteFolder = DialogAddFavoriteFolder(this@NewSongsActivity)
        }

        dialogAddFavoriteFolder?.setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
            override fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean) {
                // After an album is created, albums are fetched again so the new album appears in
                // the open add-video dialog.
                FavoriteActivity.createFavoriteAlbum(this@NewSongsActivity, videoViewModel, albumTitle, selectCategoryCode, isPublic, successCallback = {
                    videoViewModel.getFavoriteAlbums(userUid = Util.getUUID(this@NewSongsActivity), countryCode = LocaleManager.getLangCode(this@NewSongsActivity))
                })

                // The dialog is closed right away without waiting for the album to be created.
                dialogAddFavoriteFolder?.dismiss()
            }
        })

        dialogAddFavoriteFolder?.setOnCancelListener(View.OnClickListener {
            dialogAddFavoriteFolder?.dismiss()
        })

        dialogAddFavoriteFolder?.show()
        // The categories load after the dialog is shown, and the categoryEntities observer fills
        // its list.
        videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this@NewSongsActivity))
    }
}
