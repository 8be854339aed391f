/*
 * Shows the videos of one album named by the launching intent, lets the user mark some of them and
 * copy them into one of their favorite albums, and plays a tapped video once an interstitial ad
 * closes. VideoViewModel holds the shared state: the activity asks it to fetch data and observes
 * its LiveData (videosInAlbum, favoriteAlbums, categoryEntities), which pushes results into the
 * adapter and the two dialogs. The "more" icon puts the adapter into checkable mode and shows a
 * spinner whose entries copy, check all or cancel. Copying opens a favorite-album picker, which
 * can in turn open a dialog that creates a new album. AdMaster follows the activity's resume,
 * pause and destroy calls.
 */
package com.beldazo.view.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ad.AdMaster
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.service.PlayerService
import com.beldazo.util.LocaleManager
import com.beldazo.util.ReSelectableSpinner
import com.beldazo.util.Util
import com.beldazo.view.DialogAddFavoriteFolder
import com.beldazo.view.DialogAddFavoriteVideo
import com.beldazo.view.adapter.FolderVideoRvAdapter
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.beldazo.viewmodel.VideoViewModel
import com.quasatia.gif.maker.R

class PublicAlbumFolderActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_ALBUM_NAME = "EXTRA_ALBUM_NAME"
        const val EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID"
    }
    private val adMaster = AdMaster()
    /**
     * Set in initTitle and read by initRecycler and the copy callback, so initTitle must run
     * first; it becomes an empty string when the extra is missing.
     */
    private lateinit var albumId : String

    private val videoViewModel: VideoViewModel by lazy { ViewModelProviders.of(this).get(VideoViewModel::class.java) }
    /**
     * Both dialogs are built on first use and kept for reuse. Until then, the observers in
     * initUIEvent drop any data that arrives, which is why each dialog asks for a fresh fetch when
     * it opens.
     */
    private var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null
    private var dialogAddFavoriteVideo: DialogAddFavoriteVideo? = null
    // The spinner reports a selection once when it is set up; that first one is ignored.
    private var isProtectFirstPopup = false
    /**
     * Stays null if the layout has no recycler view, which is why most uses go through safe calls.
     */
    private var publicAlbumFolderAdapter: FolderVideoRvAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_folder)

        // initTitle has to come before initRecycler, because initRecycler loads videos with
        // albumId.
        initTitle()
        initUIEvent()
        initRecycler()
        adMaster.createInterstitialAd(this)
    }

    private fun initTitle() {
        val title: TextView = findViewById(R.id.tv_title_video_folder_activity)
        title.text = intent.extras?.getString(EXTRA_ALBUM_NAME) ?: ""
        albumId =intent.extras?.getString(EXTRA_ALBUM_ID) ?: ""
    }

    private fun initUIEvent() {
        findViewById<ImageView>(R.id.iv_back_btn_video_folder_activity).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_more_video_folder_activity).setOnClickListener {
            // Swaps the icon for the spinner; spinner position 2 swaps them back.
            it.visibility = View.GONE
            findViewById<ReSelectableSpinner>(R.id.sp_more_video_folder_activity).visibility = View.VISIBLE
            publicAlbumFolderAdapter?.setIsCheckableItem(true)
        }
        // Only titles reach the dialog, so the index the dialog returns is looked up again in
        // favoriteAlbums.value in onOk.
        videoViewModel.favoriteAlbums.observe(this, Observer {
            dialogAddFavoriteVideo?.setAdapterItem(
                it.map { albumEntity ->
                    albumEntity.title
                }.toTypedArray())
        })
        videoViewModel.categoryEntities.observe(this, Observer {
            dialogAddFavoriteFolder?.setAdapterItem(it)
        })
        // The order of this array fixes the positions 0, 1 and 2 handled in onItemSelected.
        val spinnerOption: Array<String> = arrayOf(getString(R.string.bookmark_button_folder_copy), getString(R.string.idMenuStringAll), getString(R.string.bookmark_button_cancel))
        val spinnerMoreActionAdapter: ArrayAdapter<String> = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerOption)
        val spinnerMore: ReSelectableSpinner =  findViewById(R.id.sp_more_video_folder_activity)
        spinnerMore.adapter = spinnerMoreActionAdapter

        spinnerMore.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selection reported when the spinner is first set up is ignored, so only
                // later selections, including picking the same entry again, run an action.
                if (!isProtectFirstPopup) {
                    isProtectFirstPopup = true
                    return
                }
                when (position) {
                    0 -> {
                        val checkedVideoIndices = publicAlbumFolderAdapter?.getCheckedVideoIndices()
                        // Covers both a null adapter and an empty selection; the picker opens only
                        // when at least one video is marked.
                        if (checkedVideoIndices.isNullOrEmpty()) {
                            Toast.makeText(this@PublicAlbumFolderActivity, getString(R.string.mwc2_not_selected_item), Toast.LENGTH_SHORT).show()
                        } else {
                            callDialogAddFavoriteVideo()
                        }
                    }
                    1 -> {
                        publicAlbumFolderAdapter?.checkAllVideo()
                    }
                    2 -> {
                        findViewById<ReSelectableSpinner>(R.id.sp_more_video_folder_activity).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_more_video_folder_activity).visibility = View.VISIBLE
                        publicAlbumFolderAdapter?.setIsCheckableItem(false)
                        // Leaving checkable mode also clears every mark, so reopening the menu
                        // starts from nothing.
                        publicAlbumFolderAdapter?.unCheckAllVideo()
                    }
                }


            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    private fun callDialogAddFavoriteVideo() {
        if (dialogAddFavoriteVideo == null) {
            dialogAddFavoriteVideo = DialogAddFavoriteVideo(this)
        }
        // These listeners are set again on every call, replacing the earlier ones on the reused
        // dialog.
        dialogAddFavoriteVideo?.setOnCreateListener { callAddFolderPopup() }
        dialogAddFavoriteVideo?.setOnOkListener(object : DialogAddFavoriteVideo.OnOkListener {
            override fun onOk(index: Int) {
                // The tapped index is read against the list as it is now. If a refresh changed the
                // list after the dialog showed it, the index can point at a different album.
                val folders: ArrayList<AlbumEntity>? = videoViewModel.favoriteAlbums.value
                if (folders.isNullOrEmpty()) {
                    Toast.makeText(this@PublicAlbumFolderActivity, getString(R.string.idReadFovNoCnt), Toast.LENGTH_SHORT).show()
                } else {
                    val folder: AlbumEntity = folders[index]
                    val indexSelectedVideo = publicAlbumFolderAdapter?.getCheckedVideoIndices()!!
                    // The videos move from albumId into folder.id. On success the source album is
                    // reloaded and the marks are cleared.
                    videoViewModel.copyVideosToAlbum(Util.getUUID(this@PublicAlbumFolderActivity), albumId, folder.id, indexSelectedVideo, successCallback =  {
                        Toast.makeText(this@PublicAlbumFolderActivity, R.string.key_copy_success, Toast.LENGTH_SHORT).show()
                        videoViewModel.getVideosInAlbum(albumId)
                        publicAlbumFolderAdapter?.unCheckAllVideo()
                    }, failCallback = {
                        Toast.makeText(this@PublicAlbumFolderActivity, R.string.bookmark_copy_error, Toast.LENGTH_SHORT).show()
                    }, errorCallback = {
                        Toast.makeText(this@PublicAlbumFolderActivity, R.string.bookmark_copy_error, Toast.LENGTH_SHORT).show()
                    })
                    // Dismisses right after the request is sent, without waiting for one of the
                    // callbacks.
                    dialogAddFavoriteVideo?.dismiss()
                }
            }
        })
        dialogAddFavoriteVideo?.setOnCancelListener(View.OnClickListener { dialogAddFavoriteVideo?.dismiss() })

        // Refreshes the album list the dialog shows; the result reaches it through the
        // favoriteAlbums observer.
        videoViewModel.getFavoriteAlbums(1, 0, Util.getUUID(this), LocaleManager.getLangCode(this), null, null, null, null)
        dialogAddFavoriteVideo?.show()
    }

    /**
     * Opened from the picker's create action. On OK it creates the album with the chosen category,
     * title and visibility, then fetches the favorite albums again so the new album shows up in
     * the picker.
     */
    private fun callAddFolderPopup() {
        if (dialogAddFavoriteFolder == null) {
            dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)
        }
        dialogAddFavoriteFolder?.setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
            override fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean) {
               FavoriteActivity.createFavoriteAlbum(this@PublicAlbumFolderActivity, videoViewModel, albumTitle, selectCategoryCode, isPublic, false, {
                   videoViewModel.getFavoriteAlbums(1, 0, Util.getUUID(this@PublicAlbumFolderActivity), LocaleManager.getLangCode(this@PublicAlbumFolderActivity), null, null, null, null)
                })
                dialogAddFavoriteFolder?.dismiss()
            }
        })
        dialogAddFavoriteFolder?.setOnCancelListener(View.OnClickListener { dialogAddFavoriteFolder?.dismiss() })
        dialogAddFavoriteFolder?.show()

        // Categories are requested after the dialog is shown, and the categoryEntities observer
        // fills them in.
        videoViewModel.getCategoryEntities( LocaleManager.getLangCode(this) )
    }

    private fun initRecycler() {
        val recyclerView: RecyclerView? = findViewById(R.id.rv_video_folder_activity)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(this)
            publicAlbumFolderAdapter = FolderVideoRvAdapter(object : OnClickPlayItem {
                override fun onClickPlayItem(v: View, index: Int) {

                    // Playback waits until the interstitial closes. It then takes the whole
                    // current video list, not the one tapped item, and starts the player at the
                    // tapped index.
                    adMaster.setOnCloseInterstitialAd {
                        val videos: ArrayList<VideoEntity> = videoViewModel.videosInAlbum.value!!
                        MainActivity.globalFunSetPlayItems(videos)
                        PlayerService.play(recyclerView.context, index, 0, 5)
                    }.setOnOpenedInterstitialAd(null).showInterstitialAd(0)

                }
            })
            recyclerView.adapter = publicAlbumFolderAdapter
        }

        // Each new list from getVideosInAlbum, whether from the first load or after a copy,
        // replaces the adapter's items.
        videoViewModel.videosInAlbum.observe(this, Observer {
            publicAlbumFolderAdapter?.setItem(it)
        })

        videoViewModel.getVideosInAlbum(albumId)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context gets the locale from LocaleManager, so resources load in that locale.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    /**
     * The incoming override is reset to the base context's configuration, which carries the locale
     * set in attachBaseContext, and only its uiMode is kept. This stops the override from undoing
     * the locale while the night-mode setting still applies.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode: Int = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
    override fun onResume() {
        super.onResume()
        adMaster.onResume()
    }
    override fun onPause() {
        // AdMaster is paused before the framework pauses the activity, and in onDestroy it is
        // released before the activity is destroyed.
        adMaster.onPause()
        super.onPause()
    }
    override fun onDestroy() {
        adMaster.onDestroy()
        super.onDestroy()
    }
}
