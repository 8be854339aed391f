/*
 * Lets screens load and change video, genre, category and album data from VideoRepository through
 * Rx streams, and publishes the loaded lists as LiveData. Every method uses the same pipeline: run
 * the repository call on the io scheduler, deliver the result on the main thread, log it, then
 * take one of three paths. A true isResult stores the payload in one LiveData and then calls
 * successCallback. A false isResult calls failCallback. A stream error calls errorCallback. Only
 * the read requests, which fill a LiveData, are added to the shared CompositeDisposable that
 * onCleared clears. The write requests and the view-count update are not added, so clearing does
 * not cancel them.
 */
package com.beldazo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
import com.beldazo.model.entity.GenreEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.model.entity.VideoResponseEntity
import com.beldazo.model.repository.VideoRepository
import com.beldazo.util.Util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideoViewModel : ViewModel() {
    /*
        function: status report
     */
    private var _hotSongs = MutableLiveData<ArrayList<VideoEntity>>()
    /**
     * Each private holder is written only inside a success branch below, and always on the main
     * thread. Screens observe the read-only view, so code outside this class cannot set values.
     */
    val hotSongs: LiveData<ArrayList<VideoEntity>> get() = _hotSongs
    private var _newSongs = MutableLiveData<ArrayList<VideoEntity>>()
    val newSongs: LiveData<ArrayList<VideoEntity>> get() = _newSongs
    private var _genreEntities = MutableLiveData<ArrayList<GenreEntity>>()
    val genreEntities: LiveData<ArrayList<GenreEntity>> get() = _genreEntities
    private var _genreSongs = MutableLiveData<ArrayList<VideoEntity>>()
    val genreSongs: LiveData<ArrayList<VideoEntity>> get() = _genreSongs
    private var _searchSongs = MutableLiveData<ArrayList<VideoEntity>>()
    val searchSongs: LiveData<ArrayList<VideoEntity>> get() = _searchSongs
    /**
     * Besides getPublicAlbums, increaseCntViewPublicAlbum changes an entry inside this list in
     * place.
     */
    private var _publicAlbums = MutableLiveData<ArrayList<AlbumEntity>>()
    val publicAlbums: LiveData<ArrayList<AlbumEntity>> get() = _publicAlbums
    private var _favoriteAlbums = MutableLiveData<ArrayList<AlbumEntity>>()
    val favoriteAlbums: LiveData<ArrayList<AlbumEntity>> get() = _favoriteAlbums
    private var _categoryEntities = MutableLiveData<ArrayList<CategoryEntity>>()
    val categoryEntities: LiveData<ArrayList<CategoryEntity>> get() = _categoryEntities
    private var _videosInAlbum = MutableLiveData<ArrayList<VideoEntity>>()
    val videosInAlbum: LiveData<ArrayList<VideoEntity>> get() = _videosInAlbum
    /**
     * Holds the subscriptions of the read requests, so that onCleared can dispose them before a
     * late result writes into a LiveData.
     */
    private val disposables = CompositeDisposable()

    /**
     * clear() disposes every held subscription but keeps the container usable, unlike dispose().
     * Subscriptions started by the write methods are not held here and keep running.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }


    /**
     * Replaces hotSongs with the payload of a successful response. The value is set before
     * successCallback runs, so the callback can already read hotSongs.value.
     */
    fun getHotSongs(
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        // subscribeOn moves the repository work off the main thread. observeOn brings the result
        // back to it, which LiveData.value assignment requires.
        disposables.add(VideoRepository.getHotSongs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<ArrayList<VideoEntity>> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    // On a false result the LiveData is left untouched, so observers keep the
                    // previous list, and only failCallback tells the caller.
                    if (result.isResult) {
                        this._hotSongs.value = result.obj
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }
            ) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                // Reached for any error the stream signals. No LiveData changes and failCallback
                // is not called, so callers see errors and refused results separately.
                errorCallback?.invoke()
            })
    }

    /**
     * Same three-way flow as getHotSongs, feeding newSongs.
     */
    fun getNewSongs(
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getNewSongs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: VideoResponseEntity<ArrayList<VideoEntity>> ->
                Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                if (result.isResult) {
                    this._newSongs.value = result.obj
                    successCallback?.invoke()
                } else failCallback?.invoke()
            }) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            })
    }

    /**
     * countryCode is passed unchanged to the repository, and a successful list replaces
     * genreEntities.
     */
    fun getGenreEntities(
        countryCode: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getGenreEntities(countryCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<ArrayList<GenreEntity>> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        this._genreEntities.value = result.obj
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }
            ) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            })
    }

    /**
     * If two calls overlap with different genre codes, the response that arrives last wins, not
     * the one started last. For example, a slow response for code 1 that lands after code 2's
     * response leaves code 1's songs in genreSongs.
     */
    fun getGenreSongs(
        genreCode: Number,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getGenreSongs(genreCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<ArrayList<VideoEntity>> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        this._genreSongs.value = result.obj
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }
            ) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            })
    }

    /**
     * limit defaults to 50 when not given. Like genre songs, overlapping searches overwrite
     * searchSongs in the order their responses arrive.
     */
    fun getSearchSongs(
        searchWord: String,
        limit: Number = 50,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getSearchSongs(searchWord, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: VideoResponseEntity<ArrayList<VideoEntity>> ->
                Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                if (result.isResult) {
                    this._searchSongs.value = result.obj
                    successCallback?.invoke()
                } else failCallback?.invoke()
            }) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            })
    }

    /**
     * Defaults are page 1 and limit 0, and a null isPublic is forwarded as null. What these values
     * filter is decided by the repository, not here.
     */
    fun getFavoriteAlbums(
        page: Number = 1,
        limit: Number = 0,
        userUid: String,
        countryCode: String,
        isPublic: Boolean? = null,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getFavoriteAlbums(page, limit, userUid, countryCode, isPublic)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<ArrayList<AlbumEntity>> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        this._favoriteAlbums.value = result.obj
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }
            ) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            })
    }

    /**
     * Nullable categoryCode and sortCode are forwarded unchanged. A successful page replaces the
     * whole publicAlbums list rather than being appended to it.
     */
    fun getPublicAlbums(
        page: Number = 1,
        limit: Number = 0,
        userUid: String,
        countryCode: String,
        categoryCode: String? = null,
        sortCode: Number? = null,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getPublicAlbums(page, limit, userUid, countryCode, categoryCode, sortCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<ArrayList<AlbumEntity>> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        this._publicAlbums.value = result.obj
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }
            ) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            })
    }

    /**
     * Changes no LiveData, so a screen that shows favoriteAlbums has to reload them, for example
     * from successCallback, to see the new album.
     */
    fun createFavoriteAlbum(
        userUid: String,
        title: String,
        country: String,
        categoryCode: String,
        isPublic: Boolean,
        isDefaultAlbum: Boolean = false,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        // The returned subscription is not kept, so the request and its callbacks can still run
        // after the view model is cleared.
        VideoRepository.createFavoriteAlbum(userUid, title, country, categoryCode, isPublic, isDefaultAlbum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }
            ) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            }
    }

    /**
     * A successful list replaces categoryEntities, and the country is forwarded as given.
     */
    fun getCategoryEntities(
        country: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getCategoryEntities(country)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<ArrayList<CategoryEntity>> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        this._categoryEntities.value = result.obj
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }
            ) { throwable ->
                Log.d("VideoViewModel: ${throwable.message}")
                errorCallback?.invoke()
            })
    }

    /**
     * Like the other write calls, this updates no cached album list. The caller decides whether to
     * refetch after success.
     */
    fun modifyFavoriteAlbum(
        id: String,
        userUid: String,
        title: String,
        categoryCode: String,
        isPublic: Boolean,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.modifyFavoriteAlbum(id, userUid, title, categoryCode, isPublic)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * The deleted album stays in favoriteAlbums or publicAlbums until one of those lists is
     * fetched again.
     */
    fun deleteFavoriteAlbum(
        id: String,
        userUid: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.deleteFavoriteAlbum(id, userUid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * Forwards the video fields unchanged and changes no LiveData, so videosInAlbum shows the
     * added video only after getVideosInAlbum runs again.
     */
    fun addVideoToFavoriteAlbum(
        id: String,
        ytVideoId: String,
        title: String,
        channelTitle: String,
        thumbnailUrl: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.addVideoToFavoriteAlbum(id, ytVideoId, title, channelTitle, thumbnailUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * Unlike the other methods, the outcome depends on the Boolean payload, and isResult is only
     * logged. id and userUid may be null and are forwarded as null.
     */
    fun isHaveVideoInAlbum(
        id: String? = null,
        userUid: String? = null,
        ytVideoId: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.isHaveVideoInAlbum(id, userUid, ytVideoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Boolean> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    // Comparing with true also covers a null payload. For example, obj false or
                    // null calls failCallback, and obj true calls successCallback, whatever
                    // isResult is.
                    if (result.obj == true) {
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * Changes no LiveData. Any like state the screen shows has to be updated by the caller in
     * successCallback.
     */
    fun addLikeToAlbum(
        userUid: String,
        albumId: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.addLikeToAlbum(userUid, albumId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * Mirror of addLikeToAlbum, with the same callback rules and no LiveData change.
     */
    fun removeLikeToAlbum(
        userUid: String,
        albumId: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.removeLikeToAlbum(userUid, albumId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * A successful response replaces videosInAlbum. Overlapping calls for different albums
     * overwrite each other in arrival order.
     */
    fun getVideosInAlbum(
        id: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        disposables.add(VideoRepository.getVideosInAlbum(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<ArrayList<VideoEntity>> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        this._videosInAlbum.value = result.obj
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            ))
    }

    /**
     * After the server accepts the view, the cached public album with the same id is updated
     * locally, so the count can change without another getPublicAlbums call.
     */
    fun increaseCntViewPublicAlbum(
        id: String,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.increaseCntViewPublicAlbum(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) {
                        // If publicAlbums has no value yet or holds no album with this id, nothing
                        // changes locally, but successCallback still runs.
                        this._publicAlbums.value?.firstOrNull { it.id == id }?.apply {
                            // The entity is changed in place and the LiveData value is not
                            // reassigned, so observers are not notified. For example, a cntView of
                            // 41 becomes 42 and is seen only when the list is next read.
                            this.cntView = this.cntView.toInt() + 1
                        }
                        successCallback?.invoke()
                    } else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * favoriteVideoIds is forwarded as given, and how the repository applies it to the album is
     * decided there. No LiveData changes here.
     */
    fun modifyVideosInFavoriteAlbum(
        id: String,
        userUid: String,
        favoriteVideoIds: ArrayList<String>,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.modifyVideosInFavoriteAlbum(id, userUid, favoriteVideoIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) successCallback?.invoke()
                    else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * srcVideoIndices are positions forwarded unchanged. Neither album's cached videos are
     * refreshed, so the caller should reload after success.
     */
    fun moveVideosToAlbum(
        userUid: String,
        srcId: String,
        destId: String,
        srcVideoIndices: ArrayList<Int>,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.moveVideosToAlbum(userUid, srcId, destId, srcVideoIndices)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) successCallback?.invoke()
                    else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }

    /**
     * Same parameters and callback rules as moveVideosToAlbum, calling the repository's copy
     * request instead. No cached list changes.
     */
    fun copyVideosToAlbum(
        userUid: String,
        srcId: String,
        destId: String,
        srcVideoIndices: ArrayList<Int>,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        VideoRepository.copyVideosToAlbum(userUid, srcId, destId, srcVideoIndices)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: VideoResponseEntity<Any> ->
                    Log.d("VideoViewModel[${result.isResult}]: ${result.msg}")
                    if (result.isResult) successCallback?.invoke()
                    else failCallback?.invoke()
                }, { throwable ->
                    Log.d("VideoViewModel: ${throwable.message}")
                    errorCallback?.invoke()
                }
            )
    }
}
