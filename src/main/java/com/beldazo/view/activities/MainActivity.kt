/*
 * Builds the app's home screen: a navigation drawer, horizontal rows of popular songs, new songs,
 * public albums and favorite albums, and a three-column genre grid. Every row is filled by a
 * LiveData observer on one VideoViewModel, and the song and album rows are re-requested on each
 * resume. Adapter callbacks report only a position, so the activity looks the item up in the
 * ViewModel's current LiveData value, then opens a detail screen, shows a favorite dialog or
 * starts playback. The activity binds to PlayerService in onStart, hands itself to the service as
 * its AlwaysInterface and unbinds in onDestroy. A companion-held instance lets other code set the
 * play list and forward sleep commands to the bound service.
 */
package com.beldazo.view.activities

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ad.AdMaster
import com.google.android.material.navigation.NavigationView
import com.beldazo.model.albumEntitiesToGeneralMainVideoModels
import com.beldazo.model.videoEntitiesToGeneralMainVideoModels
import com.beldazo.model.entity.GenreEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.service.PlayerService
import com.beldazo.service.sylemex_util.Constants
import com.beldazo.util.DoubleBackPressHelper
import com.beldazo.util.LocaleManager
import com.beldazo.util.Util
import com.beldazo.view.DialogAddFavoriteFolder
import com.beldazo.view.DialogAddFavoriteVideo
import com.beldazo.view.SearchBarView
import com.beldazo.view.adapter.GeneralMainRvAdapter
import com.beldazo.view.adapter.GenreMainRvAdapter
import com.beldazo.view.adapter.PopularMainRvAdapter
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.beldazo.view.recycler_deco.MainRvAllWayDeco
import com.beldazo.view.recycler_deco.MainRvDeco
import com.beldazo.viewmodel.VideoViewModel
import com.quasatia.gif.maker.R

class MainActivity : AppCompatActivity(), PlayerService.AlwaysInterface {
    /**
     * Resolved lazily, so the provider is only queried after the activity exists.
     * ViewModelProviders scopes the ViewModel to this activity, so it outlives configuration
     * changes such as the recreate() after a language change.
     */
    internal val videoViewModel: VideoViewModel by lazy {
        ViewModelProviders.of(this).get(VideoViewModel::class.java)
    }

    // 광고
    private val adMaster: AdMaster = AdMaster()

    /**
     * These are nullable because each is created inside a findViewById(...)?.apply block and later
     * fed through safe calls. If a RecyclerView id is missing from the layout, its observer
     * updates nothing.
     */
    private var popularSongsAdapter: PopularMainRvAdapter? = null
    private var newSongsAdapter: GeneralMainRvAdapter? = null
    private var publicAlbumAdapter: GeneralMainRvAdapter? = null
    private var favoriteSongsAdapter: GeneralMainRvAdapter? = null
    private var genresAdapter: GenreMainRvAdapter? = null

    /**
     * Limit for every paged album request in this class; all of them ask for page 1.
     */
    private val limitFavoriteAlbum = 50
    private val limitPublicAlbum = 50
    /**
     * Both dialogs are created on first use and then reused. The favoriteAlbums and
     * categoryEntities observers push fresh lists into them whenever they exist.
     */
    private var dialogAddFavoriteVideo: DialogAddFavoriteVideo? = null
    private var dialogAddFavoriteFolder: DialogAddFavoriteFolder? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Initialises the ad library with this activity before onResume creates the first
        // interstitial.
        AdMaster.init(this)

        // The layout must be set before these calls, since every init step looks views up by id;
        // initVars also registers the companion instance.
        initVars()
        initUIEvent(savedInstanceState)
        initPopularRecycler()
        initGeneralRecycler()
        initGenreRecycler()

        // Each of the three callbacks re-requests the first page of favorite albums, so the
        // favorites row is loaded whichever of them createFavoriteAlbum invokes.
        FavoriteActivity.createFavoriteAlbum(this, videoViewModel, "favorite", "default", false, true, {
            videoViewModel.getFavoriteAlbums(1, limitFavoriteAlbum, Util.getUUID(this@MainActivity), LocaleManager.getLangCode(this))
        }, {
            videoViewModel.getFavoriteAlbums(1, limitFavoriteAlbum, Util.getUUID(this@MainActivity), LocaleManager.getLangCode(this))
        }, {
            videoViewModel.getFavoriteAlbums(1, limitFavoriteAlbum, Util.getUUID(this@MainActivity), LocaleManager.getLangCode(this))
        })
        // Genres are requested once per creation, in the current language, unlike the song and
        // album rows, which reload on every resume.
        videoViewModel.getGenreEntities(LocaleManager.getLangCode(this))
    }

    override fun onStart() {
        super.onStart()
        // The binding is kept across stop and start until onDestroy, so this rebinds only when no
        // connection is marked bound. isBound turns true only in onServiceConnected, and onBind
        // first drops any earlier connection, so a second call never leaves two bindings.
        if (!isBound) {
            onBind()
        }
    }

    override fun onResume() {
        super.onResume()
        // Prepares an interstitial each time the screen returns to the foreground; the new-songs
        // click handler shows it later.
        adMaster.createInterstitialAd(this@MainActivity)
        findViewById<SearchBarView>(R.id.sb_main_activity).onResume()
        // Constants.currentContext is global, and getCurrentContext returns it to the service, so
        // the service sees whichever screen last assigned it.
        Constants.currentContext = this@MainActivity
        // Reloads the rows on every return, so changes made on other screens, such as a new
        // favorite album, show up here.
        refreshGetNetworkData()
    }

    /**
     * Fires four independent requests. Their results arrive through the observers set up in
     * initPopularRecycler and initGeneralRecycler, not as return values.
     */
    private fun refreshGetNetworkData() {
        videoViewModel.getHotSongs()
        videoViewModel.getNewSongs()
        videoViewModel.getPublicAlbums(1, limitPublicAlbum, Util.getUUID(this), LocaleManager.getLangCode(this))
        videoViewModel.getFavoriteAlbums(1, limitFavoriteAlbum, Util.getUUID(this), LocaleManager.getLangCode(this))
    }

    private var playerService: PlayerService? = null
    private var serviceConnection: ServiceConnection? = null
    private var serviceIntent: Intent? = null
    private var isBound: Boolean = false
    /**
     * Any earlier connection is unbound first. unbindService throws IllegalArgumentException for a
     * connection that is not registered, and the empty catch absorbs that.
     */
    private fun onBind() {
        Util.Log.d("MainActivity::OnBind()")
        serviceConnection?.let {
            try {
                unbindService(it)
            } catch (e: Exception) {
            }
        }
        serviceIntent = Intent(baseContext, PlayerService::class.java)
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                playerService = null
                isBound = false
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as PlayerService.LocalBinder).service.apply {
                    setInterface(this@MainActivity)
                    Util.Log.d("MainActivity::OnBind() setInterface(this)")
                    // This call is paired with setMainApplicationClose in onDestroy.
                    setMainApplicationOpen()
                    playerService = this
                }
                // The flag is set only after playerService is assigned, so the companion helpers
                // that check isBound find a usable service.
                isBound = true
            }
        }
        // BIND_AUTO_CREATE starts the service if it is not running. The binding lasts until
        // unbindService in onDestroy.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)
    }


    lateinit var imm: InputMethodManager
    lateinit var doubleBackPressHelper: DoubleBackPressHelper
    private fun initVars() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        doubleBackPressHelper = DoubleBackPressHelper(this)
        // Cleared in onDestroy only while it still points to this object, so a newer MainActivity,
        // for example after recreate(), keeps its own reference.
        instance = this
    }

    /**
     * Written through globalFunSetPlayItems just before PlayerService.play, and handed to the
     * service through getPlayItems. It stays null until the first new-songs play.
     */
    private var playVideoEntities: ArrayList<VideoEntity>? = null
    private fun initUIEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_option).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }

        findViewById<TextView>(R.id.tv_new_songs_more_btn_main_activity).setOnClickListener {
            val intent = Intent(this, NewSongsActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_public_album_more_btn_main_activity).setOnClickListener {
            val intent = Intent(this, PublicAlbumActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_favorite_more_btn_main_activity).setOnClickListener {
            val intent = Intent(this, FavoriteActivity::class.java)
            startActivity(intent)
        }

        findViewById<NavigationView>(R.id.nv_activity_main).apply {
            // 푸시 세팅
            val pushMenuItem = menu.findItem(R.id.nav_push)
            // The drawer menu supplies these action views as CheckBoxes. Their listeners only show
            // a coming-soon toast, so toggling changes no setting.
            val pushCheckBox: CheckBox = pushMenuItem.actionView as CheckBox
            pushCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                Toast.makeText(this@MainActivity, getString(R.string.key_coming_soon), Toast.LENGTH_SHORT).show()
            }
            val download3gMenuItem = menu.findItem(R.id.nav_3g)
            val download3gCheckBox: CheckBox = download3gMenuItem.actionView as CheckBox
            download3gCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                Toast.makeText(this@MainActivity, getString(R.string.key_coming_soon), Toast.LENGTH_SHORT).show()
            }

            // 버전 세팅
            (menu.findItem(R.id.nav_version).actionView as TextView).apply {
                // This hard-coded version text is repeated in the request email body below, so
                // both places must be changed together.
                text = "2.3.8"
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.primary))
                gravity = Gravity.CENTER_VERTICAL
            }

            // 언어 설정
            (menu.findItem(R.id.nav_language).actionView as TextView).apply {
                // Constants.countryCode and Constants.country are parallel arrays: the index of
                // the current language code in one selects the display name in the other. They
                // must keep the same order and length.
                text = Constants.country[Constants.countryCode.indexOf(LocaleManager.getLangCode(this@MainActivity))]
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.primary))
                gravity = Gravity.CENTER_VERTICAL
            }

            // 열리고 터치 이벤트
            setNavigationItemSelectedListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.nav_go_favorite_activity -> {
                        val intent = Intent(this@MainActivity, FavoriteActivity::class.java)
                        startActivity(intent)
                    }
                    R.id.nav_language -> {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        // Preselects the current language. Picking an entry saves the matching
                        // code through LocaleManager and recreates the activity.
                        val location = Constants.countryCode.indexOf(LocaleManager.getLangCode(this@MainActivity))
                        builder.setSingleChoiceItems(Constants.country, location,
                                DialogInterface.OnClickListener { di, i ->
                                    val select = Constants.countryCode[i]
                                    LocaleManager.setNewLocale(this@MainActivity, select)
                                    di.dismiss()

                                    // The rebuilt activity goes through attachBaseContext again,
                                    // which applies the saved locale to all strings.
                                    recreate()
                                })
                        builder.show()
                    }
                    R.id.nav_request -> {
                        val subject = getString(R.string.app_name)
                        val inquiry = getString(R.string.sidebar_qna_button)
                        // A template whose fields are left blank for the user to fill in before
                        // sending.
                        val content = "AppVersion:2.3.8\nDevice Name:\nAndroid OS:\nContent:\n"

                        val email = Intent(Intent.ACTION_SEND)
                        val address = arrayOf(getString(R.string.email))
                        email.apply {
                            putExtra(Intent.EXTRA_EMAIL, address)
                            putExtra(Intent.EXTRA_SUBJECT, "<$subject: $inquiry>")
                            putExtra(Intent.EXTRA_TEXT, content)
                        }
                        // The message/rfc822 type limits the chooser to apps that handle email.
                        email.type = "message/rfc822"
                        startActivity(Intent.createChooser(email, "Email Choose"))
                    }
                    R.id.nav_personal -> {
                        val intent = Intent(this@MainActivity, WebPrivacyPolicyActivity::class.java)
                        startActivity(intent)
                    }
                    R.id.nav_push -> {
                        // Tapping the row flips its checkbox, which fires the checkbox listener
                        // and its toast.
                        pushCheckBox.isChecked = !pushCheckBox.isChecked
                    }
                    R.id.nav_3g -> {
                        download3gCheckBox.isChecked = !download3gCheckBox.isChecked
                    }
                    R.id.nav_share -> {
                        val msg = Intent(Intent.ACTION_SEND)
                        msg.type = "text/plain"
                        msg.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                        val body = "${getString(R.string.sidebar_title)}\r\n" +
                                "https://play.google.com/store/apps/details?id=com.quasatia.gif.maker"
                        msg.putExtra(Intent.EXTRA_TEXT, body)
                        startActivity(Intent.createChooser(msg, getString(R.string.js_appshare)))
                    }
                    R.id.nav_evaluate -> {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quasatia.gif.maker")))
                    }
                }
                // Every item is reported as handled; the drawer is not closed here.
                true
            }
        }

        // Fills the favorite-video dialog with album titles only once the dialog exists. The
        // titles keep the order of favoriteAlbums, so the index reported by onOk maps back to the
        // same album.
        videoViewModel.favoriteAlbums.observe(this, Observer {
            dialogAddFavoriteVideo?.apply {
                val list = arrayListOf<String>()
                it.forEach { albumEntity -> list.add(albumEntity.title) }
                setAdapterItem(list.toTypedArray())
            }

        })

        // Delivers the categories that callAddFolderPopup requests into the folder dialog.
        videoViewModel.categoryEntities.observe(this, Observer {
            dialogAddFavoriteFolder?.apply {
                setAdapterItem(it)
            }
        })
    }

    private fun initPopularRecycler() {
        findViewById<RecyclerView>(R.id.rv_popular_songs)?.apply {
            addItemDecoration(MainRvDeco(mainStartEndPadding = 10))
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.HORIZONTAL, false)
            // A click on any popular item opens PopularSongsActivity, since that listener gets no
            // position. The more-menu actions index hotSongs.value directly, which matches the
            // adapter because the observer below passes that same list to setItems.
            popularSongsAdapter = PopularMainRvAdapter(
                    onClickListener = View.OnClickListener {
                        val intent = Intent(this@MainActivity, PopularSongsActivity::class.java)
                        startActivity(intent)
                    },
                    onMoreListener = object : PopularMainRvAdapter.OnMoreListener {
                        override fun onAddFavorite(position: Int) {
                            callDialogAddFavoriteVideo(videoViewModel.hotSongs.value!![position])
                        }

                        override fun onShare(position: Int) {
                            // Shares a fixed app message and the store link, not the selected
                            // song.
                            Util.share(this@MainActivity, getString(R.string.share_subtitle_message), getString(R.string.share_message), "https://play.google.com/store/apps/details?id=com.quasatia.gif.maker")
                        }
                    }

            )
            adapter = popularSongsAdapter
        }

        videoViewModel.hotSongs.observe(this, Observer {
            popularSongsAdapter?.setItems(it)
        })
    }

    private fun initGeneralRecycler() {
        findViewById<RecyclerView>(R.id.rv_new_songs)?.apply {
            addItemDecoration(MainRvDeco(mainStartEndPadding = 5))
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.HORIZONTAL, false)
            newSongsAdapter = GeneralMainRvAdapter(
                    onClickPlayItem = object : OnClickPlayItem {
                        override fun onClickPlayItem(view: View, position: Int) {
                            // Playback is deferred to the interstitial's close callback. Inside
                            // this RecyclerView apply block, context is the view's context, which
                            // here is this activity.
                            adMaster
                                    .setOnCloseInterstitialAd {
                                        // The list must be stored before play, because the service
                                        // is given this activity through setInterface and can read
                                        // the list via getPlayItems.
                                        globalFunSetPlayItems(videoViewModel.newSongs.value!!)
                                        PlayerService.play(context, position, 0, 1)
                                    }
                                    .setOnOpenedInterstitialAd(null)
                                    .showInterstitialAd(0)
                        }
                    },
                    onMoreListener = object : GeneralMainRvAdapter.OnMoreListener {
                        override fun onAddFavorite(position: Int) {
                            callDialogAddFavoriteVideo(videoViewModel.newSongs.value!![position])
                        }

                        override fun onShare(position: Int) {
                            Util.share(this@MainActivity, getString(R.string.share_subtitle_message), getString(R.string.share_message), "https://play.google.com/store/apps/details?id=com.quasatia.gif.maker")
                        }
                    }
            )
            adapter = newSongsAdapter
        }

        videoViewModel.newSongs.observe(this, Observer {
            // The click handlers index newSongs.value by adapter position, so this conversion must
            // keep the list's order and count.
            newSongsAdapter?.setItems(it.videoEntitiesToGeneralMainVideoModels())
        })

        findViewById<RecyclerView>(R.id.rv_public_album)?.apply {
            addItemDecoration(MainRvDeco(mainStartEndPadding = 5))
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.HORIZONTAL, false)
            publicAlbumAdapter = GeneralMainRvAdapter(
                    onClickPlayItem = object : OnClickPlayItem {
                        override fun onClickPlayItem(view: View, position: Int) {
                            // The view-count increase is requested before the folder screen opens,
                            // and the album's title and id are passed as extras.
                            val albumEntity = videoViewModel.publicAlbums.value!![position]
                            videoViewModel.increaseCntViewPublicAlbum(albumEntity.id)
                            val intent = Intent(this@MainActivity, PublicAlbumFolderActivity::class.java)
                            intent.putExtra("EXTRA_ALBUM_NAME", albumEntity.title)
                            intent.putExtra("EXTRA_ALBUM_ID", albumEntity.id)
                            startActivity(intent)
                        }
                    }
            )
            adapter = publicAlbumAdapter
        }

        videoViewModel.publicAlbums.observe(this, Observer {
            // An empty list hides both the section header and the row, and any non-empty list
            // shows them again.
            if (it.size < 1) {
                findViewById<RelativeLayout>(R.id.rl_public_album_main_activity).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_public_album).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_public_album_main_activity).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_public_album).visibility = View.VISIBLE
            }
            publicAlbumAdapter?.setItems(it.albumEntitiesToGeneralMainVideoModels())
        })

        findViewById<RecyclerView>(R.id.rv_favorite_songs)?.apply {
            addItemDecoration(MainRvDeco(mainStartEndPadding = 5))
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.HORIZONTAL, false)
            favoriteSongsAdapter = GeneralMainRvAdapter(
                    onClickPlayItem = object : OnClickPlayItem {
                        override fun onClickPlayItem(view: View, position: Int) {
                            val intent = Intent(this@MainActivity, FavoriteFolderActivity::class.java)
                            val albumEntity = videoViewModel.favoriteAlbums.value!![position]
                            intent.putExtra("EXTRA_ALBUM_NAME", albumEntity.title)
                            intent.putExtra("EXTRA_ALBUM_ID", albumEntity.id)
                            startActivity(intent)
                        }
                    }
            )
            adapter = favoriteSongsAdapter
        }

        videoViewModel.favoriteAlbums.observe(this, Observer {
            // Hidden only when exactly one album exists and it has no videos. One album with 0
            // videos is hidden; two empty albums, or one album with 3 videos, are shown; an empty
            // list is also shown, because its size is 0, not 1.
            if (it.size == 1 && it[0].favoriteVideoIds.size < 1) {
                findViewById<RelativeLayout>(R.id.rl_favorite_song_main_activity).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_favorite_songs).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_favorite_song_main_activity).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_favorite_songs).visibility = View.VISIBLE
            }
            favoriteSongsAdapter?.setItems(it.albumEntitiesToGeneralMainVideoModels())
        })
    }

    private fun initGenreRecycler() {
        findViewById<RecyclerView>(R.id.rv_genre)?.apply {
            addItemDecoration(MainRvAllWayDeco(allWayPadding = 15))
            // The genre section is a three-column grid rather than a horizontal row.
            layoutManager = GridLayoutManager(this@MainActivity, 3)
            genresAdapter = GenreMainRvAdapter(
                    onClickListener = object : GenreMainRvAdapter.OnClickListener {
                        override fun onClick(entity: GenreEntity) {
                            val intent = Intent(this@MainActivity, GenreSongsActivity::class.java)
                            intent.putExtra("EXTRA_TITLE", entity.name)
                            // The genre code is a nullable string, parsed to an Int for the genre
                            // screen's extra.
                            intent.putExtra("EXTRA_CODE", entity.code!!.toInt())
                            startActivity(intent)
                        }
                    }
            )
            adapter = genresAdapter
        }

        videoViewModel.genreEntities.observe(this, Observer {
            genresAdapter?.setItems(it)
        })
    }

    /**
     * The listeners are set again on every call, so they capture the current videoEntity even
     * though the dialog itself is reused. The album list is re-requested right before the dialog
     * is shown, and the favoriteAlbums observer fills in titles when the result arrives.
     */
    private fun callDialogAddFavoriteVideo(videoEntity: VideoEntity) {
        if (dialogAddFavoriteVideo == null) {
            dialogAddFavoriteVideo = DialogAddFavoriteVideo(this)
        }

        dialogAddFavoriteVideo?.apply {
            setOnCreateListener(View.OnClickListener {
                callAddFolderPopup()
            })

            setOnOkListener(
                    other = object : DialogAddFavoriteVideo.OnOkListener {
                        override fun onOk(index: Int) {
                            // Nothing is dismissed or indexed when no albums have loaded; the user
                            // sees a toast instead.
                            if (videoViewModel.favoriteAlbums.value.isNullOrEmpty()) {
                                Toast.makeText(this@MainActivity, getString(R.string.idReadFovNoCnt), Toast.LENGTH_SHORT).show()
                            } else {
                                dialogAddFavoriteVideo?.dismiss()
                                val albumEntity = videoViewModel.favoriteAlbums.value!![index]
                                // successCallback means the video is already in the album.
                                // failCallback adds it and then reloads both the public and
                                // favorite rows. errorCallback only shows a toast.
                                videoViewModel.isHaveVideoInAlbum(
                                        id = albumEntity.id,
                                        ytVideoId = videoEntity.videoId,
                                        successCallback = {
                                            Toast.makeText(this@MainActivity, getString(R.string.key_already_add_video), Toast.LENGTH_SHORT).show()
                                        },
                                        failCallback = {
                                            FavoriteActivity.addVideoToFavoriteAlbum(this@MainActivity, videoViewModel, albumEntity, videoEntity, {
                                                videoViewModel.getPublicAlbums(1, limitPublicAlbum, Util.getUUID(this@MainActivity), LocaleManager.getLangCode(this@MainActivity))
                                                videoViewModel.getFavoriteAlbums(1, limitFavoriteAlbum, Util.getUUID(this@MainActivity), LocaleManager.getLangCode(this@MainActivity))
                                            })
                                        },
                                        errorCallback = {
                                            Toast.makeText(this@MainActivity, getString(R.string.bookmark_add_error), Toast.LENGTH_SHORT).show()
                                        }
                                )
                            }
                        }
                    }
            )

            setOnCancelListener(
                    other = View.OnClickListener {
                        dialogAddFavoriteVideo?.dismiss()
                    }
            )
        }
        videoViewModel.getFavoriteAlbums(1, limitFavoriteAlbum, Util.getUUID(this), LocaleManager.getLangCode(this))
        dialogAddFavoriteVideo?.show()
    }

    /**
     * Opened from the create button of the favorite-video dialog. After an album is created,
     * favorites are reloaded, and the observer at the top refreshes the title list in the
     * still-open video dialog.
     */
    private fun callAddFolderPopup() {
        if (dialogAddFavoriteFolder == null) {
            dialogAddFavoriteFolder = DialogAddFavoriteFolder(this)
        }

        dialogAddFavoriteFolder?.apply {
            setOnOkListener(object : DialogAddFavoriteFolder.OnOkListener {
                override fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean) {
                    FavoriteActivity.createFavoriteAlbum(this@MainActivity, videoViewModel, albumTitle, selectCategoryCode, isPublic, false, {
                        videoViewModel.getFavoriteAlbums(1, limitFavoriteAlbum, Util.getUUID(this@MainActivity), LocaleManager.getLangCode(this@MainActivity))
                    })
                    dismiss()
                }

            })

            setOnCancelListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })

            show()
            // clearInfo runs after show on every opening, so the reused dialog starts without
            // earlier input.
            clearInfo()
        }

        // Categories are requested after the dialog is already visible; the categoryEntities
        // observer fills them in when they arrive.
        videoViewModel.getCategoryEntities(LocaleManager.getLangCode(this@MainActivity))
    }

    /**
     * Returns true for every item, so this activity consumes all option selections.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.home -> findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }

        return true
    }

    override fun onPause() {
        // The search bar is given the lifecycle event before super.onPause.
        findViewById<SearchBarView>(R.id.sb_main_activity).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        findViewById<SearchBarView>(R.id.sb_main_activity).onDestroy()
        // A newer MainActivity may already have replaced instance, for example after recreate(),
        // so it is cleared only when it is still this one.
        if (instance === this) {
            instance = null
        }
        if (serviceConnection != null) {
            try {
                // The service is notified before unbinding while the connection is still valid,
                // and afterwards its callback is cleared so it no longer refers to this activity.
                // If any step throws, the remaining steps are skipped.
                playerService?.setMainApplicationClose()
                unbindService(serviceConnection)
                playerService?.setInterface(null)
                Util.Log.d("MainActivity::OnDestroy() setInterface(null)")
                serviceConnection = null
                isBound = false
            } catch (e: Exception) {
            }
        }
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the saved locale before super, so every resource lookup
        // uses the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            // Copies the locale-wrapped base configuration into the override and keeps only the
            // incoming uiMode. Night-mode changes still apply, while the locale set in
            // attachBaseContext is not overwritten.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    companion object {
        fun startActivitySelf(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        private var instance: MainActivity? = null

        /**
         * Does nothing when no MainActivity is alive.
         */
        fun globalFunSetPlayItems(others: ArrayList<VideoEntity>) {
            instance?.playVideoEntities = others
        }

        fun globalFunSmallSleepPlayTop() {
            // Forwards only while the service is bound; otherwise the call is dropped.
            if (instance != null && instance!!.isBound) {
                instance?.playerService?.SmallSleepPlayTop()
            }
        }

        fun globalFunSleepToCurrentModeChange() {
            if (instance != null && instance!!.isBound) {
                instance?.playerService?.SleepToCurrentModeChange()
            }
        }
    }

// ----------------------------------------- PlayerService.AlwaysInterface 콜백 ------------------------------------------------------------------------------

    override fun getCurrentContext(): Context {
        // Returns whichever context last assigned Constants.currentContext, which this activity
        // sets in onResume.
        return Constants.currentContext
    }

    override fun getLocale(): String {
        // Read from LocaleManager on each call, so a language change is seen without caching.
        return LocaleManager.getLangCode(this)
    }

    override fun getPlayItems(): ArrayList<VideoEntity>? {
        // Null until globalFunSetPlayItems has run for this instance.
        return playVideoEntities
    }
}
