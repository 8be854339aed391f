/*
 * Shows public albums as a list that can be sorted by tab and filtered by category chip, with data
 * from VideoViewModel. onCreate wires the back button, the list, the tabs and the chips, in that
 * order. Setting up the list registers the observer on publicAlbums before the first fetch.
 * currentSortType and currentCategoryCode are shared state that callGetAllPublicAlbum reads on
 * every fetch, so changing a tab, choosing a chip or toggling a like re-queries with both the
 * current sort and the current category.
 */
package com.beldazo.view.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
import com.beldazo.util.LocaleManager
import com.beldazo.util.Util
import com.beldazo.view.adapter.PublicAlbumRvAdapter
import com.beldazo.viewmodel.VideoViewModel
import com.quasatia.gif.maker.R
import kotlinx.android.synthetic.main.activity_public_album.*

class PublicAlbumActivity : AppCompatActivity() {

    // Lazy creation defers the lookup to first use. ViewModelProviders.of(this) scopes the view
    // model to this activity, so it outlives configuration changes.
    private val videoViewModel by lazy {
        ViewModelProviders.of(this).get(VideoViewModel::class.java)
    }

    // Matches tab 0. Its ordinal is sent with every fetch, so it must stay in step with the tab
    // order.
    private var currentSortType = SortType.POPULAR
    // The empty code means no category filter, the same code the "All" chip sets.
    private var currentCategoryCode: String = ""

    // Assigned only inside the run block below. The publicAlbums observer and the click callbacks
    // depend on it.
    private lateinit var publicAlbumAdapter: PublicAlbumRvAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_album)
        initUIEvent()
        initRecycler()
        initTabLayout()
        initChips()
    }

    private fun initUIEvent() {
        iv_back_btn_public_album_activity.setOnClickListener {
            finish()
        }
    }


    private fun initRecycler() {
        rv_public_album_activity?.run {
            layoutManager = LinearLayoutManager(this@PublicAlbumActivity)
            // The first listener handles a row tap: it records a view and opens the album. The
            // second listener toggles the like.
            publicAlbumAdapter = PublicAlbumRvAdapter(object : PublicAlbumRvAdapter.OnClickPublicAlbumListener {
                override fun onClick(albumEntity: AlbumEntity) {
                    // The view-count callback only redraws the rows. Navigation below does not
                    // wait for it.
                    videoViewModel.increaseCntViewPublicAlbum(albumEntity.id, {
                        publicAlbumAdapter.notifyDataSetChanged()
                    })

                    val intent = Intent(this@PublicAlbumActivity,  PublicAlbumFolderActivity::class.java)
                    intent.putExtra("EXTRA_ALBUM_NAME", albumEntity.title)
                    intent.putExtra("EXTRA_ALBUM_ID", albumEntity.id)
                    startActivity(intent)
                }
            }, object : PublicAlbumRvAdapter.OnClickPublicAlbumListener {
                override fun onClick(albumEntity: AlbumEntity) {
                    // Chooses between remove and add from the row's current isLike. Both callbacks
                    // refetch the whole list, so the like state and counts come back from the view
                    // model.
                    if (albumEntity.isLike) {
                        videoViewModel.removeLikeToAlbum(Util.getUUID(this@PublicAlbumActivity) , albumEntity.id, {
                            callGetAllPublicAlbum()
                        })
                    } else {
                        videoViewModel.addLikeToAlbum(Util.getUUID(this@PublicAlbumActivity) , albumEntity.id, {
                            callGetAllPublicAlbum()
                        })
                    }
                }
            })

            adapter = publicAlbumAdapter
        }
        // Tied to this activity's lifecycle. An empty list hides the recycler and shows the
        // no-item notice; any other list does the reverse.
        videoViewModel.publicAlbums.observe(this, Observer<ArrayList<AlbumEntity>> {
            publicAlbumAdapter.setItems(it)
            rv_public_album_activity.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            tv_no_item_noti_public_album_activity.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        })

        // Issued after the observer exists, so the first result is rendered.
        callGetAllPublicAlbum()
    }

    private fun initTabLayout() {
        tl_public_album_activity.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions 0 to 2 map to the enum. Any other position, or a null tab, keeps the
                // old sort but still refetches.
                when(tab?.position) {
                    0 -> currentSortType = SortType.POPULAR
                    1 -> currentSortType = SortType.LATEST
                    2 -> currentSortType = SortType.LIKE
                }

                callGetAllPublicAlbum()
            }
        })
    }

    private fun initChips() {
        videoViewModel.categoryEntities.observe(this, Observer<ArrayList<CategoryEntity>> { categories ->
            // Leading "All" entry with an empty code clears the category filter
            val chipModels = ArrayList(categories)
            chipModels.add(0, CategoryEntity(getString(R.string.idMenuStringAll), ""))
            setChips(chipModels)
        })

        videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this))
    }

    private fun setChips(models: ArrayList<CategoryEntity>) {
        // Clears old chips so a repeated category emission does not add duplicates.
        cg_activity_public_album.removeAllViews()
        // map is used only for its side effects, and its result is discarded.
        models.map { category ->
            val chip = Chip(this)
            // A category named Music shows as "#Music".
            chip.text = "#${category.name}"
            chip.setTextColor(Color.parseColor("#ffffff"))
            chip.setChipBackgroundColorResource(R.color.bg_chip_public_album_activity)
            cg_activity_public_album.addView(chip)
            chip.setOnClickListener {
                // Changes only the category. The current sort type is kept in the next fetch.
                currentCategoryCode = category.code
                callGetAllPublicAlbum()
            }
            chip
        }
    }



    private fun callGetAllPublicAlbum() {
        // The sort is sent as its ordinal: POPULAR 0, LATEST 1, LIKE 2.
        videoViewModel.getPublicAlbums(1, 0, Util.getUUID(this), LocaleManager.getLangCode(this), currentCategoryCode, currentSortType.ordinal)
    }

    override fun onPause() {
        // The sb_public_album_activity view is paused before super.onPause and resumed after
        // super.onResume.
        sb_public_album_activity.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        sb_public_album_activity.onResume()
    }

    override fun onDestroy() {
        sb_public_album_activity.onDestroy()
        super.onDestroy()
    }

    // Declaration order fixes the ordinals sent in callGetAllPublicAlbum and must match tab
    // positions 0 to 2.
    enum class SortType {
        POPULAR, LATEST, LIKE
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so resources resolve with the locale that LocaleManager supplies.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Replaces the override with the base configuration but keeps the override's own uiMode,
        // so the night-mode setting survives the locale handling.
        overrideConfiguration?.let {
            val uiMode = it.uiMode
            it.setTo(baseContext.resources.configuration)
            it.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
