package com.beldazo.model.repository

import com.beldazo.model.api.VideoApi
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
import com.beldazo.model.entity.GenreEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.model.entity.VideoResponseEntity

import io.reactivex.Observable

/**
 * Each method hands back VideoApi's Observable unchanged, adding no schedulers, retries or error
 * mapping.
 */
object VideoRepository {

    fun getHotSongs(): Observable<VideoResponseEntity<ArrayList<VideoEntity>>> {
        return VideoApi.getHotSongs()
    }

    fun getNewSongs(): Observable<VideoResponseEntity<ArrayList<VideoEntity>>>{
        return VideoApi.getNewSongs()
    }

    /**
     * @param countryCode : ISO Code
     */
    fun getGenreEntities(countryCode:String):Observable<VideoResponseEntity<ArrayList<GenreEntity>>>{
        return VideoApi.getGenreEntities(countryCode)
    }

    fun getGenreSongs(genreCode: Number):Observable<VideoResponseEntity<ArrayList<VideoEntity>>>{
        return VideoApi.getGenreSongs(genreCode)
    }


    /**
     * limit defaults to 50; searchWord is forwarded without trimming or an empty check.
     */
    fun getSearchSongs(searchWord: String, limit: Number = 50):Observable<VideoResponseEntity<ArrayList<VideoEntity>>>{
        return VideoApi.getSearchSongs(searchWord, limit)
    }


    /**
     * @param page : page number
     * @param limit : default is 50
     * @param userUid : User Id
     * @param countryCode : ISO Code
     * @param isPublic : optional parameter
     */
    fun getFavoriteAlbums(page: Number, limit: Number=50, userUid:String, countryCode:String, isPublic:Boolean?=null): Observable<VideoResponseEntity<ArrayList<AlbumEntity>>> {
        // Because limit has a default but comes before required parameters, callers keeping 50
        // must pass userUid and later arguments by name.
        return VideoApi.getFavoriteAlbums(page, limit, userUid, countryCode, isPublic)
    }

    /**
     * @param page : page number
     * @param limit : default is 50
     * @param userUid : User Id
     * @param countryCode : ISO Code
     * @param categoryCode : optional parameter
     * @param sortCode : optional parameter
     */
    fun getPublicAlbums(page: Number, limit: Number=50, userUid:String, countryCode:String,
                        categoryCode:String?=null, sortCode:Number?=null): Observable<VideoResponseEntity<ArrayList<AlbumEntity>>> {
        // The parameter order matches getFavoriteAlbums, so skipping limit needs named arguments;
        // categoryCode and sortCode go through as null when omitted.
        return VideoApi.getPublicAlbums(page, limit, userUid, countryCode, categoryCode, sortCode)
    }

    /**
     * @param userUid : User Id
     * @param title : Album title
     * @param country : ISO Code
     * @param categoryCode : Use getCategoryEntities
     * @param isPublic : whether the album is public
     * @param isDefaultAlbum : This is default false, but if param is true so, this album becomes a default album
     */
    fun createFavoriteAlbum(userUid:String, title:String, country:String, categoryCode:String, isPublic:Boolean, isDefaultAlbum: Boolean=false): Observable<VideoResponseEntity<Any>>{
        // isDefaultAlbum is last and defaults to false, so ordinary album creation can leave it
        // out.
        return VideoApi.createFavoriteAlbum(userUid, title, country, categoryCode, isPublic, isDefaultAlbum)
    }

    /**
     * @param country : ISO Country Code
     */
    fun getCategoryEntities(country:String):Observable<VideoResponseEntity<ArrayList<CategoryEntity>>>{
        return VideoApi.getCategoryEntities(country)
    }

    /**
     * Request Album Data Edit
     * @param id : albumId
     * @param userUid : User Id
     * @param title : Album title
     * @param categoryCode : Use getCategoryEntities
     * @param isPublic : whether the album is public
     */
    fun modifyFavoriteAlbum(id:String, userUid:String, title:String, categoryCode:String, isPublic:Boolean): Observable<VideoResponseEntity<Any>> {
        return VideoApi.modifyFavoriteAlbum(id, userUid, title, categoryCode, isPublic)
    }

    /**
     * Request Album Data Delete
     * @param id : albumId
     * @param userUid : User Id
     */
    fun deleteFavoriteAlbum(id:String, userUid:String): Observable<VideoResponseEntity<Any>> {
        return VideoApi.deleteFavoriteAlbum(id, userUid)
    }

    /**
     * Add Video to a Album
     * @param id : albumId
     * @param ytVideoId : VideoId
     * @param title : VideoTitle
     * @param channelTitle : ChannelTitle
     */
    fun addVideoToFavoriteAlbum(id:String, ytVideoId:String, title:String, channelTitle:String, thumbnailUrl:String): Observable<VideoResponseEntity<Any>>{
        // No userUid is sent here, unlike addVideoToFavoriteDefaultAlbum; the album is identified
        // by id alone.
        return VideoApi.addVideoToFavoriteAlbum(id, ytVideoId, title, channelTitle, thumbnailUrl)
    }

    /**
     * Check whether a video is in an album
     * @param id : albumId
     * @param ytVideoId : VideoId(ytid)
     * @param userUid : User Id
     */
    fun isHaveVideoInAlbum(id:String? = null, userUid:String? =null, ytVideoId:String): Observable<VideoResponseEntity<Boolean>>{
        // ytVideoId follows two defaulted parameters, so omitting id or userUid means naming
        // ytVideoId; both may reach VideoApi as null.
        return VideoApi.isHaveVideoInAlbum(id, userUid, ytVideoId)
    }

    /**
     * @param userUid : User Id
     * @param albumId : Album Id(document id)
     */
    fun addLikeToAlbum(userUid:String, albumId:String): Observable<VideoResponseEntity<Any>>{
        // The argument order here is userUid then albumId, the reverse of deleteFavoriteAlbum;
        // both are Strings, so a swap still compiles.
        return VideoApi.addLikeToAlbum(userUid, albumId)
    }

    fun removeLikeToAlbum(userUid:String, albumId:String): Observable<VideoResponseEntity<Any>>{
        // This takes the same argument order as addLikeToAlbum.
        return VideoApi.removeLikeToAlbum(userUid, albumId)
    }

    fun getVideosInAlbum(id:String): Observable<VideoResponseEntity<ArrayList<VideoEntity>>>{
        return VideoApi.getVideosInAlbum(id)
    }

    /**
     * @param id : AlbumId
     */
    fun increaseCntViewPublicAlbum(id:String): Observable<VideoResponseEntity<Any>> {
        return VideoApi.increaseCntViewPublicAlbum(id)
    }


    fun modifyVideosInFavoriteAlbum(id:String, userUid:String, favoriteVideoIds:ArrayList<String>
    ): Observable<VideoResponseEntity<Any>> {
        // favoriteVideoIds is forwarded as given; an empty list is not rejected here.
        return VideoApi.modifyVideosInFavoriteAlbum(id, userUid, favoriteVideoIds)
    }

    /**
     * Moves the videos at srcVideoIndices from album srcId to album destId
     */
    fun moveVideosToAlbum(userUid: String, srcId: String, destId: String, srcVideoIndices:ArrayList<Int>
    ): Observable<VideoResponseEntity<Any>> {
        // srcVideoIndices are positions within the source album, not video ids; the list is
        // forwarded without range or duplicate checks.
        return VideoApi.moveVideosToAlbum(userUid, srcId, destId, srcVideoIndices)
    }

    /**
     * Copies the videos at srcVideoIndices from album srcId to album destId
     */
    fun copyVideosToAlbum(userUid: String, srcId: String, destId: String, srcVideoIndices:ArrayList<Int>
    ): Observable<VideoResponseEntity<Any>> {
        // This has the same argument shape as moveVideosToAlbum, so calling the wrong one still
        // compiles.
        return VideoApi.copyVideosToAlbum(userUid, srcId, destId, srcVideoIndices)
    }

    /**
     * Add Video to DefaultFavoriteAlbum
     * @param userUid : User Id
     * @param ytVideoId : VideoId(ytid)
     * @param title : VideoTitle
     * @param channelTitle : ChannelTitle
     * @param thumbnailUrl : thumbnailUrl
     */
    fun addVideoToFavoriteDefaultAlbum(userUid:String, ytVideoId:String, title:String, channelTitle:String, thumbnailUrl:String): Observable<VideoResponseEntity<Any>> {
        return VideoApi.addVideoToFavoriteDefaultAlbum(userUid, ytVideoId, title, channelTitle, thumbnailUrl)
    }

    /**
     * Remove Video from default album
     * @param userUid : User Id
     * @param ytVideoId : VideoId(ytid)
     */
    fun removeVideoToFavoriteDefaultAlbum(userUid:String, ytVideoId:String):Observable<VideoResponseEntity<Any>>{
        return VideoApi.removeVideoToFavoriteDefaultAlbum(userUid, ytVideoId)
    }
}
