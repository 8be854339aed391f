/*
 * Exposes the video backend's HTTP endpoints as static calls that return RxJava Observables. Each
 * call builds a VideoService through RetrofitCreator against baseUrl and delegates to it, passing
 * its arguments unchanged. Each result arrives wrapped in VideoResponseEntity, typed per endpoint:
 * entity lists, a Boolean, or Any when the caller needs no parsed payload. The companion keeps no
 * state between calls, and a new service is created on each call, so a changed base URL property
 * takes effect on the next request.
 */
package com.beldazo.model.api

import com.beldazo.model.api.interfaces.VideoService
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
import com.beldazo.model.entity.GenreEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.model.entity.VideoResponseEntity
import com.beldazo.util.RetrofitCreator
import io.reactivex.Observable

class VideoApi {
    companion object {
        // Read on each call, so runs and tests can point it at a stand-in with -Dvideo.api.url=...
        private val baseUrl: String get() = System.getProperty("video.api.url", "http://203.0.113.10:44005/")

        /**
         * The hot and new song calls take no arguments; the Observable is returned as the service
         * produces it, with no threading or error handling added here.
         */
        fun getHotSongs(): Observable<VideoResponseEntity<ArrayList<VideoEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getHotSongs()
        }

        fun getNewSongs(): Observable<VideoResponseEntity<ArrayList<VideoEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getNewSongs()
        }

        /**
         * countryCode is passed through without checks, so an empty or unknown code goes to the
         * service as is.
         */
        fun getGenreEntities(countryCode: String): Observable<VideoResponseEntity<ArrayList<GenreEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getGenreEntities(countryCode)
        }

        /**
         * genreCode is typed Number, so Int, Long or Double all compile; the service decides how
         * the value is encoded.
         */
        fun getGenreSongs(genreCode: Number): Observable<VideoResponseEntity<ArrayList<VideoEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getGenreSongs(genreCode)
        }

        /**
         * searchWord and limit are forwarded unchanged; an empty search word is not filtered out
         * here.
         */
        fun getSearchSongs(searchWord: String, limit: Number): Observable<VideoResponseEntity<ArrayList<VideoEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getSearchSongs(searchWord, limit)
        }

        /**
         * isPublic is nullable, so callers can leave that filter unset; page and limit are
         * forwarded with no bounds check.
         */
        fun getFavoriteAlbums(page: Number, limit: Number, userUid: String, countryCode: String, isPublic: Boolean?): Observable<VideoResponseEntity<ArrayList<AlbumEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getFavoriteAlbums(page, limit, userUid, countryCode, isPublic)
        }

        /**
         * categoryCode and sortCode are nullable and may be omitted, while page, limit, userUid
         * and countryCode are required.
         */
        fun getPublicAlbums(page: Number, limit: Number, userUid: String, countryCode: String, categoryCode: String?, sortCode: Number?): Observable<VideoResponseEntity<ArrayList<AlbumEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getPublicAlbums(page, limit, userUid, countryCode, categoryCode, sortCode)
        }

        /**
         * The result is typed Any, so subscribers learn only whether the call succeeded, not any
         * created album data.
         */
        fun createFavoriteAlbum(userUid: String, title: String, country: String,categoryCode: String, isPublic: Boolean, isDefaultAlbum: Boolean): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.createFavoriteAlbum(userUid, title, country, categoryCode, isPublic, isDefaultAlbum)
        }

        fun getCategoryEntities(country: String): Observable<VideoResponseEntity<ArrayList<CategoryEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getCategoryEntities(country)
        }

        /**
         * Takes the album id plus the editable fields from creation, without country or
         * isDefaultAlbum.
         */
        fun modifyFavoriteAlbum(id: String, userUid: String, title: String, categoryCode: String, isPublic: Boolean): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.modifyFavoriteAlbum(id, userUid, title, categoryCode, isPublic)
        }

        fun deleteFavoriteAlbum(id: String, userUid: String): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.deleteFavoriteAlbum(id, userUid)
        }

        /**
         * Picks the album by id and sends no userUid, unlike addVideoToFavoriteDefaultAlbum, which
         * identifies the target through userUid instead.
         */
        fun addVideoToFavoriteAlbum(id: String, ytVideoId: String, title: String, channelTitle: String, thumbnailUrl: String): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.addVideoToFavoriteAlbum(id, ytVideoId, title, channelTitle, thumbnailUrl)
        }

        /**
         * id and userUid are both nullable, so either may be left out; the Boolean payload is the
         * service's answer for ytVideoId.
         */
        fun isHaveVideoInAlbum(id: String?, userUid: String?, ytVideoId: String): Observable<VideoResponseEntity<Boolean>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.isHaveVideoInAlbum(id, userUid, ytVideoId)
        }

        /**
         * Liking and unliking use separate service methods with the same userUid and albumId pair.
         */
        fun addLikeToAlbum(userUid: String, albumId: String): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.addLikeToAlbum(userUid, albumId)
        }

        fun removeLikeToAlbum(userUid: String, albumId: String): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.removeLikeToAlbum(userUid, albumId)
        }

        /**
         * Needs only the album id and sends no userUid.
         */
        fun getVideosInAlbum(id: String): Observable<VideoResponseEntity<ArrayList<VideoEntity>>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.getVideosInAlbum(id)
        }

        fun increaseCntViewPublicAlbum(id: String): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.increaseCntViewPublicAlbum(id)
        }

        /**
         * favoriteVideoIds is sent as one whole list in the caller's order rather than as single
         * changes.
         */
        fun modifyVideosInFavoriteAlbum(id: String, userUid: String, favoriteVideoIds: ArrayList<String>): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.modifyVideosInFavoriteAlbum(id, userUid, favoriteVideoIds)
        }

        /**
         * srcVideoIndices are Int positions in the source album, not video ids; moving and copying
         * take the same arguments and differ only in which service method they call.
         */
        fun moveVideosToAlbum(userUid: String, srcId: String, destId: String, srcVideoIndices: ArrayList<Int>): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.moveVideosToAlbum(userUid, srcId, destId, srcVideoIndices)
        }

        fun copyVideosToAlbum(userUid: String, srcId: String, destId: String, srcVideoIndices: ArrayList<Int>): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.copyVideosToAlbum(userUid, srcId, destId, srcVideoIndices)
        }

        /**
         * Targets the user's default album through userUid rather than an album id.
         */
        fun addVideoToFavoriteDefaultAlbum(userUid: String, ytVideoId: String, title: String, channelTitle: String, thumbnailUrl: String): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.addVideoToFavoriteDefaultAlbum(userUid, ytVideoId, title, channelTitle, thumbnailUrl)
        }
        fun removeVideoToFavoriteDefaultAlbum(userUid: String, ytVideoId: String): Observable<VideoResponseEntity<Any>> {
            val service = RetrofitCreator.create(baseUrl, VideoService::class.java)
            return service.removeVideoToFavoriteDefaultAlbum(userUid, ytVideoId)
        }
    }
}
