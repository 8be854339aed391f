/*
 * Shows the user's favorite albums in a list split into public and private tabs, with a third tab
 * that opens a create-folder dialog instead of showing content. Selecting a tab sets
 * isShowTypePublic and calls getAllFavoriteFolders. The view model answers through the
 * favoriteAlbums LiveData, whose observer fills the adapter and switches between the list and an
 * empty notice. One DialogAddFavoriteFolder instance serves both creating and editing, and its
 * listeners are replaced each time it opens. The companion helpers wrap view model requests with
 * toasts and optional callbacks.
 */
package com.beldazo.view.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.util.LocaleManager
import com.beldazo.util.Util
import com.beldazo.view.DialogAddFavoriteFolder
import com.beldazo.view.SearchBarView
import com.beldazo.view.adapter.FavoriteRvAdapter
import com.beldazo.viewmodel.VideoViewModel
import com.quasatia.gif.maker.R

class FavoriteActivity : AppCompatActivity() {
  companion object {
    /**
     * A blank title shows a toast and returns before any request is made. Otherwise the call goes
     * to the view model. The fail and error paths share one toast, which is suppressed when
     * isDefaultAlbum is true, and then each runs its own callback.
     */
    fun createFavoriteAlbum(
      context: Context,
      model: VideoViewModel,
      albumTitle: String,
      categoryCode: String,
      isPublic: Boolean,
      isDefaultAlbum: Boolean = false,
      successCallback: (() -> Unit)? = null,
      failCallback: (() -> Unit)? = null,
      errorCallback: (() -> Unit)? = null
    ) {
      // Whitespace-only titles count as blank, and none of the three callbacks runs on this path.
      // So a caller waiting on one of them, such as the tab reset in showAddFolderPopup, is never
      // triggered.
      if (albumTitle.isBlank()) {
        Toast.makeText(context, context.getString(R.string.bookmark_folder_name_input), Toast.LENGTH_SHORT)
          .show()
        return
      }
      model.createFavoriteAlbum(
        Util.getUUID(context),
        albumTitle,
        LocaleManager.getLangCode(context),
        categoryCode,
        isPublic,
        isDefaultAlbum,
        {
          successCallback?.invoke()
        },
        {
          if (!isDefaultAlbum) {
            Toast.makeText(context, context.getString(R.string.bookmark_folder_add_error), Toast.LENGTH_SHORT)
              .show()
          }
          failCallback?.invoke()
        },
        {
          if (!isDefaultAlbum) {
            Toast.makeText(context, context.getString(R.string.bookmark_folder_add_error), Toast.LENGTH_SHORT)
              .show()
          }
          errorCallback?.invoke()
        })
    }

    /**
     * Sends the album id plus the video's id, title, channel title and thumbnail URL. Every
     * outcome shows a toast, with fail and error sharing the same message, before the matching
     * optional callback runs.
     */
    fun addVideoToFavoriteAlbum(context: Context,
                                model: VideoViewModel,
                                albumEntity: AlbumEntity,
                                videoEntity: VideoEntity,
                                successCallback: (() -> Unit)? = null,
                                failCallback: (() -> Unit)?= null,
                                errorCallback : (() -> Unit)? = null) {
      model.addVideoToFavoriteAlbum(albumEntity.id,
        videoEntity.videoId,
        videoEntity.title,
        videoEntity.channelTitle,
        videoEntity.thumbnailUrl,
        {
          Toast.makeText(context, context.getString(R.string.bookmark_add_suceess), Toast.LENGTH_SHORT)
            .show()
          successCallback?.invoke()
        },
        {
          Toast.makeText(context, context.getString(R.string.bookmark_add_error), Toast.LENGTH_SHORT)
            .show()
          failCallback?.invoke()
        },
        {
          Toast.makeText(context, context.getString(R.string.bookmark_add_error), Toast.LENGTH_SHORT)
            .show()
          errorCallback?.invoke()
        })
    }
  }

  /**
   * Lazy, so the view model is only fetched on first access, after the activity is attached; it is
   * scoped to this activity.
   */
  private val videoViewModel: VideoViewModel by lazy {
    ViewModelProviders.of(this).get(VideoViewModel::class.java)
  }

  /**
   * Assigned in initRecycler, which runs before the favoriteAlbums observer that calls setItems is
   * registered.
   */
  private lateinit var favoriteAdapter: FavoriteRvAdapter

  /**
   * Created on first use and shared by the create and edit flows. Each open overwrites its OK and
   * cancel listeners.
   */
  var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null
  /**
   * Last selected tab position, stored after each selection, including position 2.
   */
  var prevSelTabItemId = 0
  /**
   * Chooses which album set getAllFavoriteFolders requests: true for tab 0, false for tab 1.
   */
  private var isShowTypePublic = true


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_favorite)
    initUIEvent()
    initRecycler()
    initTabLayout()
  }

  private fun initUIEvent() {
    val backBtn = findViewById<ImageView>(R.id.iv_back_btn_favorite_activity)
    backBtn.setOnClickListener {
      finish()
    }

    // Pushes loaded categories into the dialog. If the dialog has not been created yet, the update
    // is dropped. Categories stay cached in the LiveData, though, so later opens skip the fetch.
    videoViewModel.categoryEntities.observe(this, Observer { categoryEntities ->
      dialogAddFavoriteFolder?.setAdapterItem(categoryEntities)
    })
  }

  private fun initRecycler() {
    val recycler = findViewById<RecyclerView>(R.id.rv_favorite_activity)
    recycler?.run {
      layoutManager = LinearLayoutManager(this@FavoriteActivity)
      // Resolves the album from the clicked view's adapter position and opens
      // FavoriteFolderActivity with its title and id. If getItemByPosition returns null, nothing
      // starts.
      favoriteAdapter = FavoriteRvAdapter(View.OnClickListener {
        val intent = Intent(this@FavoriteActivity, FavoriteFolderActivity::class.java)
        favoriteAdapter.getItemByPosition(getChildAdapterPosition(it))?.run {
          intent.putExtra("EXTRA_ALBUM_NAME", title)
          intent.putExtra("EXTRA_ALBUM_ID", id)
          startActivity(intent)
        }
      }, object : FavoriteRvAdapter.OnMoreListener {
        override fun onModify(entity: AlbumEntity) {
          // The default album can be neither edited nor deleted from this screen.
          if (entity.isDefaultAlbum) {
            Toast.makeText(
              this@FavoriteActivity,
              getString(R.string.activity_favorite_default_can_not_modify),
              Toast.LENGTH_SHORT
            ).show()
            return
          }

          showEditFolderPopup(entity)
        }

        override fun onDelete(albumId: String, isDefaultAlbum: Boolean) {
          if (isDefaultAlbum) {
            Toast.makeText(
              this@FavoriteActivity,
              getString(R.string.activity_favorite_default_can_not_remove),
              Toast.LENGTH_SHORT
            ).show()
            return
          }

          // Deletion runs only after the user confirms; the negative button just closes the
          // dialog.
          AlertDialog.Builder(this@FavoriteActivity)
            .setMessage(getString(R.string.key_sure_delete))
            .setPositiveButton(getString(R.string.key_yes)) { _, _ ->
              deleteFolder(albumId)
            }
            .setNegativeButton(getString(R.string.key_no), null)
            .show()
        }
      })
      adapter = favoriteAdapter
    }

    // Each emission replaces the adapter items. An empty list hides the RecyclerView and shows the
    // no-item notice; a non-empty list does the reverse.
    videoViewModel.favoriteAlbums.observe(this, Observer { albumEntities ->
      favoriteAdapter.setItems(albumEntities)
      val rv = findViewById<RecyclerView>(R.id.rv_favorite_activity)
      rv.visibility = if (albumEntities.size > 0) View.VISIBLE else View.GONE

      val tvNoti = findViewById<TextView>(R.id.tv_no_item_noti_favorite_activity)
      tvNoti.visibility = if (albumEntities.size > 0) View.GONE else View.VISIBLE
    })
  }

  private fun initTabLayout() {
    val mTabLBest: TabLayout = findViewById(R.id.tl_favorite_activity)
    mTabLBest.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      // prevSelTabItemId is updated after the when block, so tab 2 receives the tab shown before
      // it. Example: on tab 1, tapping tab 2 calls showAddFolderPopup(1), and only then does the
      // field become 2.
      override fun onTabSelected(tab: TabLayout.Tab?) {
        when (tab?.position) {
          0 -> {
            isShowTypePublic = true
            getAllFavoriteFolders()
          }
          1 -> {
            isShowTypePublic = false
            getAllFavoriteFolders()
          }
          2 -> {
            Util.Log.d("prevSelTabItemId: $prevSelTabItemId")
            showAddFolderPopup(prevSelTabItemId)
          }
        }

        tab?.position?.run {
          prevSelTabItemId = this
        }
      }

      // Reselection is ignored. This is why the add flow moves the selection back off tab 2:
      // otherwise tapping it again would not reopen the dialog.
      override fun onTabReselected(tab: TabLayout.Tab?) {}
      override fun onTabUnselected(tab: TabLayout.Tab?) {}
    })
  }

  /**
   * The parameter shadows the field. The callbacks below therefore keep the tab from before the
   * dialog opened, while the field itself already holds 2.
   */
  private fun showAddFolderPopup(prevSelTabItemId: Int) {
    if (dialogAddFavoriteFolder == null) {
      dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)
    }

    dialogAddFavoriteFolder?.setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
      override fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean) {
        createFavoriteAlbum(this@FavoriteActivity,
          videoViewModel,
          albumTitle,
          selectCategoryCode,
          isPublic,
          successCallback = {
            findViewById<TabLayout>(R.id.tl_favorite_activity).apply {
              // on success, switch to the tab matching the new folder's visibility
              val selectTab = if (isPublic) 0 else 1

              // Selecting tab 0 or 1 from tab 2 fires onTabSelected. That sets isShowTypePublic
              // and reloads, so the list shows the new folder's group. Example: a private folder
              // selects tab 1 and loads with isPublic false.
              getTabAt(selectTab)?.select()
            }
          },
          failCallback = {
            findViewById<TabLayout>(R.id.tl_favorite_activity).apply {
              // Leaves the action tab and returns to the tab the user came from.
              getTabAt(prevSelTabItemId)?.select()
            }
          },
          errorCallback = {
            findViewById<TabLayout>(R.id.tl_favorite_activity).apply {
              getTabAt(prevSelTabItemId)?.select()
            }
          }
        )

        // A blank title keeps the dialog open so the user can retype; createFavoriteAlbum has
        // already shown its toast. Otherwise the dialog closes as soon as the request starts,
        // before its result is known.
        if (albumTitle.isNotBlank()) {
          dialogAddFavoriteFolder?.dismiss()
        }
      }
    })

    dialogAddFavoriteFolder?.setOnCancelListener(View.OnClickListener {
      dialogAddFavoriteFolder?.dismiss()
      findViewById<TabLayout>(R.id.tl_favorite_activity).apply {
        getTabAt(prevSelTabItemId)?.select()
      }
    })

    dialogAddFavoriteFolder?.show()
    // Fields are reset on every open because the same instance may still hold values from an edit.
    dialogAddFavoriteFolder?.clearInfo()
    dialogAddFavoriteFolder?.setTextOkBtn(getString(R.string.bookmark_button_create))

    // Categories are fetched only when none are cached. The result reaches the dialog through the
    // observer set in initUIEvent.
    val entities = videoViewModel.categoryEntities.value
    if (entities.isNullOrEmpty()) {
      videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this))
    }
  }

  internal fun showEditFolderPopup(entity: AlbumEntity) {
    if (dialogAddFavoriteFolder == null) {
      dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)
    }

    dialogAddFavoriteFolder?.setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
      override fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean) {
        // The dialog closes before the request. Success reloads the list for the current tab,
        // while failures only show a toast.
        dialogAddFavoriteFolder?.dismiss()
        videoViewModel.modifyFavoriteAlbum(
          entity.id,
          Util.getUUID(this@FavoriteActivity),
          albumTitle,
          selectCategoryCode,
          isPublic, {
            getAllFavoriteFolders()
            Toast.makeText(this@FavoriteActivity, getString(R.string.bookmark_folder_edit_sucess), Toast.LENGTH_SHORT).show()
          }, {
            Toast.makeText(this@FavoriteActivity, getString(R.string.bookmark_folder_edit_error), Toast.LENGTH_SHORT).show()
          }, {
            Toast.makeText(this@FavoriteActivity, getString(R.string.bookmark_folder_edit_error), Toast.LENGTH_SHORT).show()
          }
        )
      }
    })

    dialogAddFavoriteFolder?.setOnCancelListener(View.OnClickListener {
      dialogAddFavoriteFolder?.dismiss()
    })

    dialogAddFavoriteFolder?.show()
    dialogAddFavoriteFolder?.clearInfo()
    dialogAddFavoriteFolder?.setTextOkBtn(getString(R.string.bookmark_button_folder_edit))

    // The entity's values are filled in only once categories exist, either in the fetch's callback
    // or right away when cached.
    val entities = videoViewModel.categoryEntities.value
    if (entities.isNullOrEmpty()) {
      videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this), {
        dialogAddFavoriteFolder?.setInfoByEntity(entity)
      })
    }else {
      dialogAddFavoriteFolder?.setInfoByEntity(entity)
    }
  }

  /**
   * Success reloads the current tab's list so the removed album disappears.
   */
  internal fun deleteFolder(albumId: String) {
    videoViewModel.deleteFavoriteAlbum(
      albumId,
      Util.getUUID(this),
      {
        getAllFavoriteFolders()
        Toast.makeText(this, getString(R.string.idFovFolderDeleteSucess), Toast.LENGTH_SHORT).show()
      }, {
        Toast.makeText(this, getString(R.string.idFovFolderDeleteFails), Toast.LENGTH_SHORT).show()
      }, {
        Toast.makeText(this, getString(R.string.idFovFolderDeleteFails), Toast.LENGTH_SHORT).show()
      }
    )
  }

  /**
   * Requests albums for the current tab's visibility. It is called on tab selection, on every
   * resume, and after an edit or delete succeeds.
   */
  internal fun getAllFavoriteFolders() {
    videoViewModel.getFavoriteAlbums(
      userUid = Util.getUUID(this),
      countryCode = LocaleManager.getLangCode(this),
      isPublic = isShowTypePublic
    )
  }

  override fun onPause() {
    // The search bar receives lifecycle calls: before super in onPause and onDestroy, and after
    // super in onResume.
    val sb = findViewById<SearchBarView>(R.id.sb_favorite_activity)
    sb.onPause()

    super.onPause()
  }

  override fun onResume() {
    super.onResume()

    val sb = findViewById<SearchBarView>(R.id.sb_favorite_activity)
    sb.onResume()

    // The list is reloaded each time the screen returns to the foreground, using the last selected
    // tab's flag.
    getAllFavoriteFolders()
  }

  override fun onDestroy() {
    val sb = findViewById<SearchBarView>(R.id.sb_favorite_activity)
    sb.onDestroy()

    super.onDestroy()
  }

  override fun attachBaseContext(newBase: Context) {
    // Wraps the base context through LocaleManager so resources resolve with the locale it sets.
    super.attachBaseContext(LocaleManager.setLocale(newBase))
  }

  /**
   * Copies the base context's configuration, including the locale applied in attachBaseContext,
   * over the override but keeps the override's uiMode. This preserves a requested day or night
   * mode while stopping the override from resetting the locale.
   */
  override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
    if (overrideConfiguration != null) {
      val uiMode = overrideConfiguration.uiMode
      overrideConfiguration.setTo(baseContext.resources.configuration)
      overrideConfiguration.uiMode = uiMode
    }
    super.applyOverrideConfiguration(overrideConfiguration)
  }
}
