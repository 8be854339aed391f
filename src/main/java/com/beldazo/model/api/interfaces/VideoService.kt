/*
 * Declares the Retrofit HTTP endpoints for genre, category, new, hot and search song lists,
 * favorite albums, public albums and album likes. Each method returns an RxJava Observable that
 * emits the parsed response wrapped in VideoResponseEntity. Every argument goes into the query
 * string, including on the POST, PATCH and DELETE calls, and none of them sends a request body.
 * Relative paths resolve against the base URL of the Retrofit instance that builds this interface.
 * Album calls name the album by its id and usually the owner by user_uid.
 */
package com.beldazo.model.api.interfaces

import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
import com.beldazo.model.entity.GenreEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.model.entity.VideoResponseEntity
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, and the HTTP request is made when the
 * returned Observable is subscribed.
 */
interface VideoService {
    /**
     * GENRE
     */
    @GET("genre-song/genre-entity")
    fun getGenreEntities(@Query("country") countryCode: String): Observable<VideoResponseEntity<ArrayList<GenreEntity>>>

    /**
     * The value is sent through toString, so an Int 3 gives genre_code=3 but a Double 3.0 gives
     * genre_code=3.0.
     */
    @GET("genre-song/")
    fun getGenreSongs(@Query("genre_code") genre_code: Number): Observable<VideoResponseEntity<ArrayList<VideoEntity>>>

    /**
     * CATEGORY
     */
    @GET("category-song/category-entity")
    fun getCategoryEntities(@Query("country") country: String): Observable<VideoResponseEntity<ArrayList<CategoryEntity>>>

    /**
     * NEW
     */
    @GET("new-song/")
    fun getNewSongs(): Observable<VideoResponseEntity<ArrayList<VideoEntity>>>

    /**
     * HOT
     */
    @GET("hot-song/")
    fun getHotSongs(): Observable<VideoResponseEntity<ArrayList<VideoEntity>>>

    /**
     * SEARCH
     */
    @GET("search-song")
    fun getSearchSongs(
        @Query("search_word") searchWord: String,
        @Query("limit") limit: Number
    ): Observable<VideoResponseEntity<ArrayList<VideoEntity>>>

    /**
     * FAVORITE ALBUM
     */
    @GET("favorite-album")
    fun getFavoriteAlbums(
        @Query("page") page: Number,
        @Query("limit") limit: Number,
        @Query("user_uid") user_uid: String,
        @Query("country") countryCode: String,
        @Query(
            "is_public"
        ) is_public: Boolean?
    ): Observable<VideoResponseEntity<ArrayList<AlbumEntity>>>

    /**
     * Booleans are sent as the text true or false, and the payload is typed Any, so callers get no
     * parsed album back.
     */
    @POST("favorite-album")
    fun createFavoriteAlbum(
        @Query("user_uid") userUid: String,
        @Query("title") title: String,
        @Query("country") country: String,
        @Query("category_code") categoryCode: String,
        @Query("is_public") isPublic: Boolean,
        @Query("is_default_album") isDefaultAlbum: Boolean
    ): Observable<VideoResponseEntity<Any>>

    /**
     * The id is the album's "_id" value, which AlbumEntity.id holds.
     */
    @DELETE("favorite-album")
    fun deleteFavoriteAlbum(
        @Query("id") id: String,
        @Query("user_uid") userUid: String
    ): Observable<VideoResponseEntity<Any>>

    /**
     * None of these parameters is nullable, so the caller must send the unchanged title, category
     * and visibility too.
     */
    @PATCH("favorite-album")
    fun modifyFavoriteAlbum(
        @Query("id") id: String,
        @Query("user_uid") userUid: String,
        @Query("title") title: String,
        @Query("category_code") categoryCode: String,
        @Query("is_public") isPublic: Boolean,
    ): Observable<VideoResponseEntity<Any>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so passing null for category_code
     * or sort_code drops that key from the URL.
     */
    @GET("favorite-album/public-album")
    fun getPublicAlbums(
        @Query("page") page: Number,
        @Query("limit") limit: Number,
        @Query("user_uid") user_uid: String,
        @Query("country") countryCode: String,
        @Query(
            "category_code"
        ) category_code: String?,
        @Query("sort_code") sort_code: Number?
    ): Observable<VideoResponseEntity<ArrayList<AlbumEntity>>>

    /**
     * A null id or userUid is left out of the URL, and only yt_video_id is always sent.
     */
    @GET("favorite-album/is-have-video")
    fun isHaveVideoInAlbum(
        @Query("id") id: String?,
        @Query("user_uid") userUid: String?,
        @Query(
            "yt_video_id"
        ) ytVideoId: String
    ): Observable<VideoResponseEntity<Boolean>>

    /**
     * Only the album id is sent, with no user_uid.
     */
    @GET("favorite-album/videos-in-album")
    fun getVideosInAlbum(
        @Query("id") id: String
    ): Observable<VideoResponseEntity<ArrayList<VideoEntity>>>

    /**
     * Retrofit repeats the key once per list element, so ["a","b"] gives
     * favorite_video_ids=a&favorite_video_ids=b, and an empty list sends no key.
     */
    @PATCH("favorite-album/modify-video")
    fun modifyVideosInFavoriteAlbum(
        @Query("id") id: String,
        @Query("user_uid") userUid: String,
        @Query(
            "favorite_video_ids"
        ) favoriteVideoIds: ArrayList<String>
    ): Observable<VideoResponseEntity<Any>>

    /**
     * The target album is named by id alone, and the video's metadata travels with it.
     */
    @PATCH("favorite-album/add-video")
    fun addVideoToFavoriteAlbum(
        @Query("id") id: String,
        @Query("yt_video_id") ytVideoId: String,
        @Query("title") title: String,
        @Query("channel_title") channelTitle: String,
        @Query("thumbnail_url") thumbnailUrl: String
    ): Observable<VideoResponseEntity<Any>>


    /**
     * The default album is named by user_uid rather than by an album id.
     */
    @PATCH("favorite-album/add-video-to-default-favorite-album")
    fun addVideoToFavoriteDefaultAlbum(
        @Query("user_uid") userUid: String,
        @Query("yt_video_id") ytVideoId: String,
        @Query("title") title: String,
        @Query("channel_title") channelTitle: String,
        @Query("thumbnail_url") thumbnailUrl: String
    ): Observable<VideoResponseEntity<Any>>

    /**
     * Removal needs only the user and the video id, with none of the metadata that adding sends.
     */
    @PATCH("favorite-album/remove-video-to-default-favorite-album")
    fun removeVideoToFavoriteDefaultAlbum(
        @Query("user_uid") userUid: String,
        @Query(
            "yt_video_id"
        ) ytVideoId: String
    ): Observable<VideoResponseEntity<Any>>


    /**
     * The indices are positions in the source album, each sent as its own key, so [0,2] gives
     * src_video_indices=0&src_video_indices=2.
     */
    @PATCH("favorite-album/copy-videos")
    fun copyVideosToAlbum(
            @Query("user_uid") userUid: String,
            @Query("src_id") srcId: String,
            @Query("dest_id") destId: String,
            @Query("src_video_indices") srcVideoIndices: ArrayList<Int>
    ): Observable<VideoResponseEntity<Any>>

    /**
     * Takes the same parameters as copyVideosToAlbum, against the move-videos path.
     */
    @PATCH("favorite-album/move-videos")
    fun moveVideosToAlbum(
            @Query("user_uid") userUid: String,
            @Query("src_id") srcId: String,
            @Query("dest_id") destId: String,
            @Query("src_video_indices") srcVideoIndices: ArrayList<Int>
    ): Observable<VideoResponseEntity<Any>>

    /**
     * Only the album id is sent, with no user.
     */
    @PATCH("favorite-album/increase-cnt-view")
    fun increaseCntViewPublicAlbum(
            @Query("id") id: String
    ): Observable<VideoResponseEntity<Any>>

    /**
     * Adding a like is a POST, while removing one uses PATCH on user-like-album/remove.
     */
    @POST("user-like-album/add")
    fun addLikeToAlbum(
            @Query("user_uid") userUid: String,
            @Query("album_id") albumId: String
    ): Observable<VideoResponseEntity<Any>>

    @PATCH("user-like-album/remove")
    fun removeLikeToAlbum(
            @Query("user_uid") userUid: String,
            @Query("album_id") albumId: String
    ): Observable<VideoResponseEntity<Any>>
}
