/*
 * Converts video and album entity lists into GeneralMainVideoModel lists, copying title and
 * thumbnail URL in input order; an empty input gives an empty list.
 */
package com.beldazo.model

import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.VideoEntity
import com.beldazo.model.models.GeneralMainVideoModel

fun ArrayList<VideoEntity>.videoEntitiesToGeneralMainVideoModels(): ArrayList<GeneralMainVideoModel> {
    val videos = ArrayList<GeneralMainVideoModel>()
    for (entity in this) {
        val model = GeneralMainVideoModel(title = entity.title, thumbnailUrl = entity.thumbnailUrl, videoId = entity.videoId)
        videos.add(model)
    }
    return videos
}

fun ArrayList<AlbumEntity>.albumEntitiesToGeneralMainVideoModels(): ArrayList<GeneralMainVideoModel> {
    val albums = ArrayList<GeneralMainVideoModel>()
    for (entity in this) {
        // Albums supply no videoId, so that field keeps the model's default.
        val model = GeneralMainVideoModel(title = entity.title, thumbnailUrl = entity.thumbnailUrl)
        albums.add(model)
    }
    return albums
}
