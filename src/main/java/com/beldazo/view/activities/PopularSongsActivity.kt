/*
 * Shows a list of popular songs from the view model, plays a chosen song after an interstitial ad
 * closes, and lets the user add a song to a favorite album or share the app. onCreate sets up the
 * back button and two view-model observers that fill the dialogs, then builds the recycler and
 * requests the hot songs. Adding a favorite opens the video dialog and reloads the albums. That
 * dialog's create button opens the folder dialog, which loads categories and reloads the albums
 * once a new album is created. Pause, resume and destroy are passed on to the search bar, and the
 * saved locale is applied when the base context is attached.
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
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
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

class PopularSongsActivity : AppCompatActivity() {


    /**
     * Created on first use in callAddFolderPopup and reused after that. The category observer
     * fills it only once it exists.
     */
    private var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null
    /**
     * Created on first use in callDialogAddFavoriteVideo and reused after that. The album observer
     * ignores updates while this is null.
     */
    private var dialogAddFavoriteVideo: DialogAddFavoriteVideo? = null

    /**
     * Kept as a field so the hotSongs observer can pass each new list to the adapter after
     * initRecycler builds it.
     */
    private var popularAdapter: GeneralVideoRvAdapter? = null

    /**
     * Lazy, so the view model is first fetched in initUIEvent, after setContentView.
     */
    val videoViewModel: VideoViewModel by lazy {
        ViewModelProviders.of(this).get(VideoViewModel::class.java)
    }

    /**
     * One instance serves the whole activity: the ad is created in onCreate, and each play tap
     * shows it.
     */
    private val adMaster = AdMaster()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popular_songs)

        /**
         * 각각의 view들의 설정.
         */
        initUIEvent()

        /**
         * 인기 노래 리스트의 초기화
         */
        initRecycler()

        // Prepares the interstitial that onClickPlayItem shows before playback.
        adMaster.createInterstitialAd(this)
    }

    /**
     * 각각의 설정들 초기화
     */
    private fun initUIEvent() {
        /**
         * 뒤로GO 버튼의 클릭 이벤트
         */
        findViewById<ImageView>(R.id.iv_back_btn_popular_songs_activity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Rebuilds the video dialog's list from the album titles each time the albums change. The
        // titles keep the list order, so the selectPos given to onOk can index
        // favoriteAlbums.value directly.
        videoViewModel.favoriteAlbums.observe(this, object : Observer<ArrayList<AlbumEntity>> {
            override fun onChanged(entities: ArrayList<AlbumEntity>?) {
                dialogAddFavoriteVideo?.apply {
                    val strArray = ArrayList<String>()

                    for (i in entities!!) {
                        strArray.add(i.title)
                    }

                    setAdapterItem(strArray.toTypedArray())
                }
            }
        })

        // Receives the result of getCategoryEntities, which callAddFolderPopup requests after
        // showing the folder dialog.
        videoViewModel.categoryEntities.observe(this, object : Observer<ArrayList<CategoryEntity>> {
            override fun onChanged(list: ArrayList<CategoryEntity>?) {
                dialogAddFavoriteFolder?.setAdapterItem(list!!)

            }

        })
    }

    /**
     * 인기 노래 리스트의 초기화
     */
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_popular_activity)
                ?.apply {
                    layoutManager = LinearLayoutManager(this@PopularSongsActivity)
                    popularAdapter =
                            GeneralVideoRvAdapter(
                                    null,
                                    object : OnClickPlayItem {
                                        // Playback waits for the ad's close callback, so
                                        // playPlayer runs only when that callback fires. The close
                                        // handler is set again on each tap, so it always holds the
                                        // position of the latest tap.
                                        override fun onClickPlayItem(view: View, position: Int) {
                                            // 전면 광고가 닫히면 재생을 시작합니다.
                                            adMaster
                                                    .setOnCloseInterstitialAd {
                                                        playPlayer(position)
                                                    }
                                                    .setOnOpenedInterstitialAd(null)
                                                    .showInterstitialAd(0)
                                        }
                                    },

                                    null,

                                    object : GeneralVideoRvAdapter.OnMoreListener {
                                        override fun onAddFavorite(entity: VideoEntity) {
                                            callDialogAddFavoriteVideo(entity)
                                        }

                                        override fun onShare(entity: VideoEntity) {
                                            Util.share(
                                                    this@PopularSongsActivity,
                                                    getString(R.string.share_subtitle_message),
                                                    getString(R.string.share_message),
                                                    "https://play.google.com/store/apps/details?id=com.quasatia.gif.maker"
                                            )
                                        }
                                    }
                            )
                    adapter = popularAdapter
                }


        // The observer is attached before getHotSongs, so the result the request posts reaches the
        // adapter.
        videoViewModel.run {
            hotSongs.observe(this@PopularSongsActivity, object : Observer<ArrayList<VideoEntity>> {
                override fun onChanged(entities: ArrayList<VideoEntity>?) {
                    popularAdapter?.setItem(entities!!)
                }
            })

            getHotSongs()
        }
    }

    /**
     * Copies each hot song and clears rank and ch_rank on the copies only, so the list held by the
     * view model keeps its ranks. The copies become MainActivity's play queue, and then the
     * service starts at the tapped position. For example, tapping the third row plays item 2 of
     * that queue.
     */
    fun playPlayer(position: Int) {
        videoViewModel.hotSongs.value!!.map { it.copy() }.apply {
            forEach { entity ->
                entity.rank = null
                entity.ch_rank = null
            }
        }.also {
            // map returns a read-only List, so the copies are put into a new ArrayList for the
            // queue setter.
            MainActivity.globalFunSetPlayItems(ArrayList<VideoEntity>().apply {
                addAll(it)
            })
        }

        PlayerService.play(
                this,
                position,
                0,
                2
        )
    }

    /**
     * The dialog is reused, but its listeners are set again on every call so that they capture the
     * current videoEntity. Otherwise OK would add the video chosen the first time.
     */
    private fun callDialogAddFavoriteVideo(videoEntity: VideoEntity) {
        if (null == dialogAddFavoriteVideo) {
            dialogAddFavoriteVideo = DialogAddFavoriteVideo(this)
        }

        dialogAddFavoriteVideo?.setOnCreateListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callAddFolderPopup()
            }
        })

        dialogAddFavoriteVideo?.setOnOkListener(object : DialogAddFavoriteVideo.OnOkListener {
            override fun onOk(selectPos: Int) {
                // The albums may still be loading or may not exist yet. In that case a toast is
                // shown and the dialog stays open, so the user can create a folder.
                val entities = videoViewModel.favoriteAlbums.value
                if (null == entities || entities.isEmpty()) {
                    Toast.makeText(
                            this@PopularSongsActivity,
                            getString(R.string.idReadFovNoCnt),
                            Toast.LENGTH_SHORT
                    ).show()
                } else {
                    dialogAddFavoriteVideo?.dismiss()

                    // Indexes the same list whose titles the observer gave to the dialog.
                    val targetAlbumEntity = videoViewModel.favoriteAlbums.value!!.get(selectPos)

                    // The success callback means the album already holds this video, so only a
                    // toast is shown. The fail callback means it does not, so the video is added.
                    videoViewModel.isHaveVideoInAlbum(
                            targetAlbumEntity.id,
                            ytVideoId = videoEntity.videoId,
                            successCallback = {
                                Toast.makeText(
                                        this@PopularSongsActivity,
                                        getString(R.string.key_already_add_video),
                                        Toast.LENGTH_SHORT
                                ).show()
                            },
                            failCallback = {
                                FavoriteActivity.addVideoToFavoriteAlbum(
                                        this@PopularSongsActivity,
                                        videoViewModel,
                                        targetAlbumEntity,
                                        videoEntity
                                )
                            },
                            errorCallback = {
                                Toast.makeText(
                                        this@PopularSongsActivity,
                                        getString(R.string.bookmark_add_error),
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                    )
                }
            }
        })

        dialogAddFavoriteVideo?.setOnCancelListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogAddFavoriteVideo?.dismiss()
            }
        })

        // Albums are fetched again each time the dialog opens, and the observer fills its list
        // when the result arrives.
        videoViewModel.getFavoriteAlbums(userUid = Util.getUUID(this@PopularSongsActivity), countryCode = LocaleManager.getLangCode(this))

        dialogAddFavoriteVideo?.show()
    }

    /**
     * 폴더 추가하기 팝업 달우로그 호출
     */
    private fun callAddFolderPopup() {
        // Same lazy reuse as the video dialog. The OK listener is replaced each time, but it
        // captures nothing that changes from call to call.
        if (null == dialogAddFavoriteFolder) {
            dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)
        }

        dialogAddFavoriteFolder?.setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
            override fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean) {
                // On success the albums are reloaded. The album observer then refreshes the video
                // dialog, which is still open behind this one, so the new album appears.
                FavoriteActivity.createFavoriteAlbum(
                        this@PopularSongsActivity,
                        videoViewModel,
                        albumTitle,
                        selectCategoryCode,
                        isPublic,
                        successCallback = {
                            videoViewModel.getFavoriteAlbums(userUid = Util.getUUID(this@PopularSongsActivity), countryCode = LocaleManager.getLangCode(this@PopularSongsActivity))
                        }
                )

                // Closes right after the create request is sent, without waiting for it to finish.
                dialogAddFavoriteFolder?.dismiss()
            }
        })

        dialogAddFavoriteFolder?.setOnCancelListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogAddFavoriteFolder?.dismiss()
            }
        })

        dialogAddFavoriteFolder?.show()

        // Requested after show, so the dialog's list fills in once the category observer fires.
        videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this))
    }

    /**
     * The search bar is paused before super.onPause, mirroring onResume, which resumes it after
     * super.
     */
    override fun onPause() {
        findViewById<SearchBarView>(R.id.sb_popular_songs_activity).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<SearchBarView>(R.id.sb_popular_songs_activity).onResume()
    }

    override fun onDestroy() {
        findViewById<SearchBarView>(R.id.sb_popular_songs_activity).onDestroy()
        super.onDestroy()
    }

    /**
     * Wraps the incoming context with the saved locale, so every resource lookup in this activity
     * uses that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    /**
     * Replaces the requested override with the base context's configuration, which carries the
     * locale set in attachBaseContext, but keeps the requested uiMode. This way night mode follows
     * the request while the chosen language is not reset.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.run {
            val uiMode = this.uiMode

            baseContext.resources.configuration.let {
                overrideConfiguration.setTo(it)
                overrideConfiguration.uiMode = uiMode
            }
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
