/*
 * Shows the videos of one favorite album and lets the user reorder, swipe, move, copy or delete
 * them. The album id and title come in through the intent extras. The album's video list lives in
 * the VideoViewModel `videosInAlbum` LiveData, and an observer copies each new value into
 * FolderVideoRvAdapter. A drag or swipe sends the album's current id order back through
 * `modifyVideosInAlbum`. The "more" button switches to an edit mode: a spinner drives move, copy,
 * delete and select-all on the checked rows, using two lazily created dialogs whose lists are
 * filled by LiveData observers. Tapping a row shows an interstitial ad first and starts playback
 * only when the ad closes.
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
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ad.AdMaster
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.service.PlayerService
import com.beldazo.util.LocaleManager
import com.beldazo.util.ReSelectableSpinner
import com.beldazo.util.Util
import com.beldazo.view.DialogAddFavoriteFolder
import com.beldazo.view.DialogAddFavoriteVideo
import com.beldazo.view.FavoriteFolderItemTouchHelperCallback
import com.beldazo.view.adapter.FolderVideoRvAdapter
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.beldazo.viewmodel.VideoViewModel
import com.quasatia.gif.maker.R

/**
 * The activity owns one AdMaster, and the ad lifecycle calls are forwarded from onResume, onPause
 * and onDestroy.
 */
class FavoriteFolderActivity : AppCompatActivity() {
    companion object {
        /**
         * Both keys are read in initTitle, and a missing value falls back to an empty string
         * rather than failing.
         */
        const val EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID"
        const val EXTRA_ALBUM_NAME = "EXTRA_ALBUM_NAME"
    }

    /**
     * Tells the OK handler in callDialogAddFavoriteVideo whether to call moveVideosToAlbum or
     * copyVideosToAlbum.
     */
    enum class SelectType { MOVE, COPY }

    /**
     * Created on first access and scoped to this activity, so every observer and request below
     * shares one instance and its LiveData.
     */
    private val videoViewModel: VideoViewModel by lazy {
        ViewModelProviders.of(this).get(VideoViewModel::class.java)
    }

    /**
     * Assigned in initTitle, which must run before initRecycler and any view-model call that
     * passes albumId; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var albumId: String

    /**
     * Both dialogs are created on first use and then reused; until one exists, the observers that
     * feed it data do nothing because of the safe calls.
     */
    private var dialogAddFavoriteVideo: DialogAddFavoriteVideo? = null
    private var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null
    private var favoriteFolderAdapter: FolderVideoRvAdapter? = null
    /**
     * Attached in initRecycler, detached when edit mode starts and reattached on cancel, so drag
     * and swipe only work outside edit mode.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * A spinner reports a selection for position 0 once its adapter is set; this flag swallows
     * that first call so the move branch does not run on its own.
     */
    private var isProtectFirstPopup: Boolean = false

    private val adMaster = AdMaster()
    /**
     * Last id list sent by modifyVideosInAlbum; while it is empty, the next call always sends.
     */
    private var prevFavoriteVideoIds = arrayListOf<String>()

    /**
     * initTitle runs before initRecycler because initRecycler immediately loads videos for
     * albumId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_folder)
        initTitle()
        initUIEvent()
        initRecycler()
        adMaster.createInterstitialAd(this)
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_title_video_folder_activity).text =
            intent.extras?.getString(EXTRA_ALBUM_NAME) ?: ""
        albumId = intent.extras?.getString(EXTRA_ALBUM_ID) ?: ""
    }

    private fun initUIEvent() {
        findViewById<ImageView>(R.id.iv_back_btn_video_folder_activity).setOnClickListener {
            finish()
        }

        // Enters edit mode by swapping the button for the spinner, showing checkboxes and
        // detaching the touch helper so a drag cannot reorder rows while they are being selected.
        findViewById<ImageView>(R.id.iv_more_video_folder_activity).setOnClickListener {
            it.visibility = View.GONE

            val spinner = findViewById<ReSelectableSpinner>(R.id.sp_more_video_folder_activity)
            spinner.visibility = View.VISIBLE

            // 편집 중에는 드래그 아이콘 숨김
            favoriteFolderAdapter?.setVisibleDraggableIcon(false, false)

            // 체크박스 표시
            favoriteFolderAdapter?.setIsCheckableItem(true)

            // ItemTouchHelper 제거
            itemTouchHelper.attachToRecyclerView(null)
        }

        // 즐겨찾기 앨범 정보 변경 시 => 폴더 이동 다이얼로그에 데이터 값 바꿔줌
        videoViewModel.favoriteAlbums.observe(this, Observer<ArrayList<AlbumEntity>> { albumEntities ->
            dialogAddFavoriteVideo?.setAdapterItem(albumEntities.map { it.title }.toTypedArray())
        })

        // 즐겨찾기 폴더 추가 다이얼로그에 표시할 데이터 값 바꿔줌
        videoViewModel.categoryEntities.observe(this, Observer<ArrayList<CategoryEntity>> { categoryEntities ->
            dialogAddFavoriteFolder?.setAdapterItem(categoryEntities)
        })

        // 즐겨찾기 폴더 더보기 스피너 -> 어댑터 변경
        val moreAdapterList = arrayOf(
            getString(R.string.bookmark_button_folder_move),
            getString(R.string.bookmark_button_folder_copy),
            getString(R.string.idFovDelete),
            getString(R.string.idMenuStringAll),
            getString(R.string.bookmark_button_cancel)
        )

        // The same spinner is shown by the more button and hidden again by the cancel branch.
        val spinner = findViewById<ReSelectableSpinner>(R.id.sp_more_video_folder_activity)

        val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, moreAdapterList)
        spinner.adapter = arrayAdapter
        spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // 스피너 생성시 첫 호출 방지
                if (isProtectFirstPopup.not()) {
                    isProtectFirstPopup = true
                    return
                }

                // Positions follow the order of moreAdapterList (0 move, 1 copy, 2 delete, 3
                // select all, 4 cancel), so reordering that array means changing these branches
                // too.
                when (position) {
                    // 선택한 즐겨찾기 아이템들 이동
                    0 -> {
                        val checkedVideoIndices
                                = favoriteFolderAdapter?.getCheckedVideoIndices()
                        // A null result means the adapter is not built yet and an empty one means
                        // nothing is checked; both only show a toast.
                        if (checkedVideoIndices == null || checkedVideoIndices.isEmpty()) {
                            showNoItemSelectToastMsg()
                        } else {
                            callDialogAddFavoriteVideo(SelectType.MOVE)
                        }
                    }

                    // 선택한 즐겨찾기 아이템들 복사
                    1 -> {
                        val checkedVideoIndices = favoriteFolderAdapter?.getCheckedVideoIndices()
                        if (checkedVideoIndices == null || checkedVideoIndices.isEmpty()) {
                            showNoItemSelectToastMsg()
                        } else {
                            callDialogAddFavoriteVideo(SelectType.COPY)
                        }
                    }

                    // 선택한 즐겨찾기 아이템들 삭제
                    2 -> {
                        val checkedVideoIndices =
                            favoriteFolderAdapter?.getCheckedVideoIndices()
                        if (checkedVideoIndices == null || checkedVideoIndices.isEmpty()) {
                            showNoItemSelectToastMsg()
                        } else {
                            // The indices are positions in the current videosInAlbum list;
                            // unchecking afterwards clears the selection before the reloaded list
                            // arrives.
                            deleteVideosByPos(favoriteFolderAdapter?.getCheckedVideoIndices())
                            // 모두 지우고 모두 체크 해제
                            favoriteFolderAdapter?.unCheckAllVideo()
                        }
                    }

                    // 즐겨찾기 폴더 아이템들 모두 선택
                    3 -> {
                        favoriteFolderAdapter?.checkAllVideo()
                    }

                    // 취소
                    4 -> {
                        // Undoes everything the more button did: spinner hidden, button shown,
                        // drag icons back, checkboxes hidden and cleared, touch helper reattached.
                        spinner.visibility = View.GONE

                        val ivMoreVideoFolderActivity = findViewById<ImageView>(R.id.iv_more_video_folder_activity)
                        ivMoreVideoFolderActivity.visibility = View.VISIBLE

                        // 드래그 아이콘 다시 보여주기
                        favoriteFolderAdapter?.setVisibleDraggableIcon(true)
                        // 체크박스는 감춤
                        favoriteFolderAdapter?.setIsCheckableItem(false)
                        // 체크된 리스트 모두 비워버림
                        favoriteFolderAdapter?.unCheckAllVideo()
                        // ItemTouchHelper 사용
                        itemTouchHelper.attachToRecyclerView(
                            findViewById(R.id.rv_video_folder_activity)
                        )
                    }
                }
            }

        }
    }

    private fun showNoItemSelectToastMsg() {
        Toast.makeText(this, getString(R.string.mwc2_not_selected_item), Toast.LENGTH_SHORT).show()
    }

    /**
     * The listeners are set again on every call so the OK handler captures the current selectType
     * even though the dialog instance is reused.
     */
    private fun callDialogAddFavoriteVideo(selectType: SelectType) {
        // 폴더 이동할 다이얼로그 초기화
        if (dialogAddFavoriteVideo == null) {
            dialogAddFavoriteVideo = DialogAddFavoriteVideo(this)
        }

        dialogAddFavoriteVideo?.run {
            // Opening the add-folder popup from here lets a new album be created; its success
            // callback reloads favorite albums, and the observer pushes the new titles into this
            // dialog.
            setOnCreateListener { _ ->
                callAddFolderPopup()
            }

            setOnOkListener(object : DialogAddFavoriteVideo.OnOkListener {
                override fun onOk(index: Int) {
                    // 즐겨찾기 폴더가 없을 경우 안내 후 종료
                    val albumEntities = videoViewModel.favoriteAlbums.value
                    // With no albums the handler returns early and leaves the dialog open.
                    if (albumEntities == null || albumEntities.isEmpty()) {
                        Toast.makeText(
                            this@FavoriteFolderActivity,
                            getString(R.string.idReadFovNoCnt),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // The index is taken as a position in the same favoriteAlbums list whose
                    // titles the observer put into the dialog, so both lists must keep the same
                    // order.
                    val selectedAlbumEntity = albumEntities[index]

                    // 선택한 비디오 아이템 이동 또는 복사
                    val checkedVideoIndices =
                        favoriteFolderAdapter?.getCheckedVideoIndices()!!
                    when (selectType) {
                        SelectType.MOVE -> {
                            // Sends the source album, the target album and the checked positions;
                            // on success the current album is reloaded and the checks cleared, and
                            // failure and error show the same toast.
                            videoViewModel.moveVideosToAlbum(
                                Util.getUUID(this@FavoriteFolderActivity),
                                albumId,
                                selectedAlbumEntity.id,
                                checkedVideoIndices,
                                successCallback = {
                                    Toast.makeText(
                                        this@FavoriteFolderActivity,
                                        R.string.key_move_success,
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    // 가지고 있는 앨범 값 다시 세팅
                                    videoViewModel.getVideosInAlbum(albumId)

                                    favoriteFolderAdapter?.unCheckAllVideo()
                                },
                                // 이동하는 팝업이 있는데 이동을 못했을 때
                                failCallback = {
                                    Toast.makeText(
                                        this@FavoriteFolderActivity,
                                        R.string.bookmark_move_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                },
                                errorCallback = {
                                    Toast.makeText(
                                        this@FavoriteFolderActivity,
                                        R.string.bookmark_move_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            )
                        }
                        // Same request shape as MOVE; on success the current album is reloaded
                        // here too, so any change the server made to it shows up.
                        SelectType.COPY -> {
                            videoViewModel.copyVideosToAlbum(
                                Util.getUUID(this@FavoriteFolderActivity),
                                albumId,
                                selectedAlbumEntity.id,
                                checkedVideoIndices,
                                successCallback = {
                                    Toast.makeText(
                                        this@FavoriteFolderActivity,
                                        R.string.key_copy_success,
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    // 데이터 가지고 있고 있는 현재 앨범 값 다시 세팅
                                    videoViewModel.getVideosInAlbum(albumId)

                                    favoriteFolderAdapter?.unCheckAllVideo()
                                },
                                // 이동하는 팝업이 있는데 복사를 못했을 때
                                failCallback = {
                                    Toast.makeText(
                                        this@FavoriteFolderActivity,
                                        R.string.bookmark_copy_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                },
                                errorCallback = {
                                    Toast.makeText(
                                        this@FavoriteFolderActivity,
                                        R.string.bookmark_copy_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            )
                        }
                    }

                    // Dismissed right after the request starts, without waiting for its callbacks.
                    dialogAddFavoriteVideo?.dismiss()
                }
            })

            // Cancel only closes the dialog and keeps the checked rows, so the user can pick
            // another action.
            setOnCancelListener(View.OnClickListener {
                dialogAddFavoriteVideo?.dismiss()
            })

            // 즐겨찾기 폴더 데이터 새로 불러와서 즐겨찾기 폴더 어댑터에 세팅
            videoViewModel.getFavoriteAlbums(
                userUid = Util.getUUID(this@FavoriteFolderActivity),
                countryCode = LocaleManager.getLangCode(this@FavoriteFolderActivity)
            )

            // The album fetch above starts before show(), and its result reaches the dialog later
            // through the favoriteAlbums observer.
            show()
        }
    }

    /** 폴더 추가 팝업 호출 **/
    private fun callAddFolderPopup() {
        // 폴더 추가할 다이얼로그 초기화
        if (dialogAddFavoriteFolder == null) {
            // Reused the same way as the move/copy dialog, with its listeners reset on every call.
            dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)
        }

        dialogAddFavoriteFolder?.run {
            setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
                override fun onOk(
                    selectCategoryCode: String,
                    albumTitle: String,
                    isPublic: Boolean
                ) {
                    // On success the favorite albums are fetched again so the move/copy dialog
                    // lists the new album.
                    FavoriteActivity.createFavoriteAlbum(
                        context = this@FavoriteFolderActivity,
                        model = videoViewModel,
                        albumTitle = albumTitle,
                        categoryCode = selectCategoryCode,
                        isPublic = isPublic,
                        successCallback = {
                            videoViewModel.getFavoriteAlbums(
                                userUid = Util.getUUID(this@FavoriteFolderActivity),
                                countryCode = LocaleManager.getLangCode(this@FavoriteFolderActivity)
                            )
                        }
                    )
                    // Closed right away, before createFavoriteAlbum reports back.
                    dialogAddFavoriteFolder?.dismiss()
                }

            })

            setOnCancelListener(View.OnClickListener {
                dialogAddFavoriteFolder?.dismiss()
            })

            show()
            // Categories are requested after show(), and the categoryEntities observer fills the
            // open dialog through setAdapterItem.
            videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this@FavoriteFolderActivity))
        }
    }

    /** 즐겨찾기 폴더 리사이클러뷰 셋팅 **/
    private fun initRecycler() {
        // The safe call skips all setup if the layout lacks this view, which would leave
        // favoriteFolderAdapter null and itemTouchHelper unassigned.
        val favoriteFolderRecyclerView = findViewById<RecyclerView>(R.id.rv_video_folder_activity)

        favoriteFolderRecyclerView?.run {
            layoutManager = LinearLayoutManager(this@FavoriteFolderActivity)
            favoriteFolderAdapter =
                FolderVideoRvAdapter(object : OnClickPlayItem {
                    // The whole current album becomes the play list and the tapped adapter
                    // position is passed to PlayerService, but only inside the ad-close callback.
                    override fun onClickPlayItem(view: View, position: Int) {
                        // 전면 광고가 닫히면 앨범 영상 재생
                        adMaster.setOnCloseInterstitialAd {
                            MainActivity.globalFunSetPlayItems(videoViewModel.videosInAlbum.value!!)
                            PlayerService.play(context, position, 0, 4)
                        }
                        .setOnOpenedInterstitialAd(null)
                        .showInterstitialAd(0)
                    }
                }, object : FolderVideoRvAdapter.OnItemMovedSwipeListener {
                    // 순서 바뀌면
                    override fun onItemMoved() {
                        // Reorder and swipe both funnel into modifyVideosInAlbum, which sends the
                        // ids from videosInAlbum's current value.
                        modifyVideosInAlbum()
                    }

                    // 스와이프된 후
                    override fun onItemSwiped(position: Int) {
                        modifyVideosInAlbum()
                    }
                })

            favoriteFolderAdapter?.run {
                // 드래그 아이콘 보여줌
                setVisibleDraggableIcon(true)
            }

            // 드래그 이벤트 사용할 수 있는 ItemTouchHelper 초기화
            itemTouchHelper = ItemTouchHelper(
                FavoriteFolderItemTouchHelperCallback(
                    favoriteFolderAdapter as FavoriteFolderItemTouchHelperCallback.OnItemHelperListener
                )
            )
            // Attaching here turns drag and swipe on by default, and the more button's listener
            // later detaches it.
            itemTouchHelper.attachToRecyclerView(this)

            // The same adapter instance also serves as the touch callback's listener, so its moves
            // and swipes reach the callbacks above.
            adapter = favoriteFolderAdapter
        }

        // 현재 앨범의 비디오 데이터들을 가져와 어댑터에 세팅
        videoViewModel.run {
            // Every new list value replaces the adapter's items, and the getVideosInAlbum call
            // below triggers the first load.
            videosInAlbum.observe(this@FavoriteFolderActivity, Observer<ArrayList<VideoEntity>> { videoEntities ->
                favoriteFolderAdapter?.setItem(videoEntities)
            })

            getVideosInAlbum(albumId)
        }
    }

    /** 클릭한 item pos에 해당하는 즐겨찾기 삭제 **/
    private fun deleteVideosByPos(deletePositions: ArrayList<Int>?) {
        // A null or empty selection makes no request.
        if (deletePositions == null || deletePositions.isEmpty()) {
            return
        }

        // 삭제한 나머지 아이템들이 남음
        videoViewModel.videosInAlbum.value?.let { favoriteVideoEntities ->
            // 삭제 후 남길 비디오 id 리스트
            val deleteVideoEntities = arrayListOf<String>()
            // Builds the ids to keep, not the ids to delete: for videos [a,b,c,d] and positions
            // [1,3], the list becomes [a,c] and is sent as the album's new content.
            favoriteVideoEntities.forEachIndexed { index, videoEntity ->
                if (deletePositions.contains(index).not()) {
                    deleteVideoEntities.add(videoEntity.id)
                }
            }

            // albumId에 해당하는 즐겨찾기 폴더 변경
            videoViewModel.modifyVideosInFavoriteAlbum(
                albumId,
                Util.getUUID(this),
                deleteVideoEntities,
                successCallback = {
                    videoViewModel.getVideosInAlbum(albumId)
                }
            )
        }
    }

    /**
     * Returns an empty list when videosInAlbum has no value yet.
     */
    private fun getVideoIdArrayList(): ArrayList<String> {
        val videoIdArrayList = arrayListOf<String>()
        videoViewModel.videosInAlbum.value?.forEach {
            videoIdArrayList.add(it.id)
        }

        return videoIdArrayList
    }

    /**
     * For example, with prev [a,b] and current [a,b] nothing is sent, while with prev [a,b] and
     * current [b,a] the new order is sent; no success callback is passed, so the list is not
     * reloaded afterwards.
     */
    private fun modifyVideosInAlbum() {
        val currentFavoriteVideoIds = getVideoIdArrayList()

        if (prevFavoriteVideoIds.isNotEmpty() && prevFavoriteVideoIds == currentFavoriteVideoIds) {
            return
        }

        videoViewModel.modifyVideosInFavoriteAlbum(
            albumId,
            Util.getUUID(this),
            currentFavoriteVideoIds
        )

        // Recorded right after the request starts, whether or not it later succeeds.
        prevFavoriteVideoIds = currentFavoriteVideoIds
    }

    /**
     * Wraps the base context with the locale LocaleManager chooses, so resources in this activity
     * load in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        val context = LocaleManager.setLocale(newBase)
        super.attachBaseContext(context)
    }


    /**
     * Copies the base configuration, which carries that locale, but keeps the requested uiMode, so
     * the override does not drop the chosen locale.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onResume() {
        super.onResume()
        // AdMaster is resumed after the activity.
        adMaster.onResume()
    }

    override fun onPause() {
        // AdMaster is paused before the activity.
        adMaster.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Ad resources are released before the activity finishes destroying.
        adMaster.onDestroy()
        super.onDestroy()
    }
}
