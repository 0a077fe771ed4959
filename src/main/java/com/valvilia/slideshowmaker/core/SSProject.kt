/*
 * Holds a slideshow project: an ordered list of images with one transition between each
 * neighbouring pair, the music list, the output settings and the derived timing. The mutating
 * methods (adding, removing and reimporting images, changing settings or music) keep the
 * transition count at one fewer than the image count. Most of them then call calculateDurations to
 * give every image and transition the same length and to refresh the totals. objectDataOfFrame
 * reads those durations to map an output frame to the item showing at that moment.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.PointF
import com.google.android.exoplayer2.MediaItem
import com.valvilia.slideshowmaker.core.serialization.PointFFloatArraySerializer
import com.valvilia.slideshowmaker.core.serialization.SSMusicSerializer
import com.valvilia.slideshowmaker.imagepicker.Photo
import java.io.File
import java.util.UUID
import kotlin.math.min
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class SSProject {
    @SerialName("projectId")
    private var _projectId: String = UUID.randomUUID().toString()
    val projectId: String get() = _projectId

    @SerialName("settings")
    private var _settings: SSProjectSettings = SSProjectSettings()
    val settings: SSProjectSettings get() = _settings

    @SerialName("imageItems")
    private var _imageItems: ArrayList<SSProjectImageItem> = arrayListOf()
    val imageItems: ArrayList<SSProjectImageItem> get() = _imageItems

    @SerialName("transitionItems")
    private var _transitionItems: ArrayList<SSProjectTransitionItem> = arrayListOf()
    val transitionItems: ArrayList<SSProjectTransitionItem> get() = _transitionItems

    @SerialName("musics")
    private var _musics: ArrayList<@Serializable(with = SSMusicSerializer::class) SSMusic> = arrayListOf()
    val musics: ArrayList<SSMusic> get() = _musics

    /**
     * Marked transient, so it is not serialized; reimportMusics or updateMusics rebuilds it, one
     * entry per item in _musics and in the same order.
     */
    @Transient private val _musicMediaItems: ArrayList<MediaItem> = arrayListOf()
    val musicMediaItems: ArrayList<MediaItem> get() = _musicMediaItems

    @Serializable(with = PointFFloatArraySerializer::class)
    var viewScale: PointF? = null

    @SerialName("imageDuration")
    private var _imageDuration: Float = 0.0F
    val imageDuration: Float get() = _imageDuration

    @SerialName("transitionDuration")
    private var _transitionDuration: Float = 0.0F
    val transitionDuration: Float get() = _transitionDuration

    @SerialName("totalDuration")
    private var _totalDuration: Float = 0.0F
    val totalDuration: Float get() = _totalDuration

    @SerialName("framesPerSecond")
    private var _framesPerSecond: Float = SSOutputFPS
    val framesPerSecond: Float get() = _framesPerSecond

    @SerialName("totalFrameCount")
    private var _totalFrameCount: Int = 0
    val totalFrameCount: Int get() = _totalFrameCount

    @SerialName("transitionAppliedToAll")
    private var _transitionAppliedToAll: Boolean = true
    val transitionAppliedToAll: Boolean get() = _transitionAppliedToAll

    @SerialName("lookupTableAppliedToAll")
    private var _lookupTableAppliedToAll: Boolean = false
    val lookupTableAppliedToAll: Boolean get() = _lookupTableAppliedToAll

    /**
     * Computed once, when the object is built, from the starting frame rate, because
     * _framesPerSecond is declared above it; at 30 fps this would give 60 frames.
     */
    val finalSlideTransitionFrameCount: Int = (framesPerSecond * finalSlideTransitionDuration).toInt()
    val finalSlideImageFrameCount: Int = (framesPerSecond * finalSlideImageDuration).toInt()
    val musicFadeOutDuration: Float = 3.0F

    init {
        // Drops every music entry equal to SSMusic.invalidLibraryMusic, so the list can only be
        // non-empty at this point if it was filled before init ran.
        _musics.removeAll { it == SSMusic.invalidLibraryMusic }
    }

    companion object {
        const val finalSlideTransitionDuration: Float = 2.0F
        const val finalSlideImageDuration: Float = 3.0F
    }

    /**
     * Copies the five fields into the existing settings object rather than replacing it. The old
     * ratio is read first so that a ratio change can be detected. Textures, scribbles and text are
     * re-rendered only on a ratio change or with force, and that path needs viewScale to be set.
     */
    fun applySettings(newSettings: SSProjectSettings, force: Boolean = false) {
        val previousOutputRatio = _settings.outputRatio

        _settings.outputRatio = newSettings.outputRatio
        _settings.durationType = newSettings.durationType
        _settings.fixedPhotoDuration = newSettings.fixedPhotoDuration
        _settings.fixedTransitionDuration = newSettings.fixedTransitionDuration
        _settings.fixedTotalDuration = newSettings.fixedTotalDuration

        if (_settings.outputRatio != previousOutputRatio || force) {
            imageItems.forEach {
                it.recreateRawTextureForSize(_settings.outputSize)
                it.renderScribble(_settings.outputSize)
                it.renderText(_settings.outputSize, viewScale!!)
            }
        }

        // Runs on every call, so a change to the duration type alone still updates all timings.
        calculateDurations()
    }

    /**
     * Re-renders the images whose files still exist and removes those that are gone, together with
     * one transition for each. Removal is collected and done after the loop, so the indices used
     * inside the loop stay valid. Durations are not recalculated here.
     */
    fun reimportImages() {
        val imageItemToBeRemoved = arrayListOf<SSProjectImageItem>()
        val transitionItemToBeRemoved = arrayListOf<SSProjectTransitionItem>()
        for (i in 0 until _imageItems.size) {
            val imageItem = _imageItems[i]

            if (!File(imageItem.photo.uri.path!!).exists()) {
                imageItemToBeRemoved.add(imageItem)
                // Earlier images drop the transition at their own index; the last image has none
                // after it, so it drops the last transition still kept, the one before it.
                if (i < _imageItems.size - 1) {
                    transitionItemToBeRemoved.add(_transitionItems[i])
                } else {
                    // Example with 3 images and 2 transitions where images 1 and 2 are missing:
                    // image 1 marks transition 1, and image 2 then marks transition 0, leaving 1
                    // image and no transitions.
                    _transitionItems.lastOrNull { it !in transitionItemToBeRemoved }?.let(transitionItemToBeRemoved::add)
                }
            } else {
                imageItem.initImage(_settings.outputSize)
                imageItem.renderScribble(_settings.outputSize)
                imageItem.renderText(_settings.outputSize, viewScale!!)
            }
        }

        imageItemToBeRemoved.toSet().let(_imageItems::removeAll)
        transitionItemToBeRemoved.toSet().let(_transitionItems::removeAll)
    }

    /**
     * A transition is added only when an image already exists, which keeps transitions equal to
     * images minus one. When transitions are applied to all, the new one copies the type and flags
     * of the first existing transition.
     */
    fun addImage(photo: Photo): SSProjectImageItem {
        if (_imageItems.isNotEmpty()) {
            val transitionItem = SSProjectTransitionItem(SSTransitionType.DIRECTIONAL)
            transitionItem.updateRandomizedTransitionType()

            if (_transitionAppliedToAll && _transitionItems.isNotEmpty()) {
                val existingTransitionItem = _transitionItems.first()
                with(transitionItem) {
                    selectedTransitionType = existingTransitionItem.selectedTransitionType
                    shouldRandomizeTransition = existingTransitionItem.shouldRandomizeTransition
                    shouldUseAllTransitions = existingTransitionItem.shouldUseAllTransitions
                }
            }

            _transitionItems.add(transitionItem)
        }

        val pickedPhoto = SSProjectImageItem(photo)
        pickedPhoto.initImage(_settings.outputSize)

        // In square output the new image is scaled to fill the frame.
        if (_settings.outputRatio == SSOutputRatio.SQUARE) {
            pickedPhoto.scaleToFill()
        }

        _imageItems.add(pickedPhoto)

        calculateDurations()

        return pickedPhoto
    }

    /**
     * Removing the last image drops the transition before it. Any other image drops the transition
     * at its own index, the one leading to the next image. For a single image the index is 0,
     * which equals size minus 1, and there is no transition to drop.
     */
    fun removeImage(image: SSProjectImageItem) {
        val index = _imageItems.indexOf(image)

        if (index == _imageItems.size - 1) {
            val lastImage = _imageItems.removeLast()
            lastImage.dispose()

            if (_transitionItems.isNotEmpty()) {
                _transitionItems.removeLast()
            }
        } else {
            val removedImage = _imageItems.removeAt(index)
            removedImage.dispose()

            _transitionItems.removeAt(index)
        }

        calculateDurations()
    }

    /**
     * Swaps the two images instead of shifting them. Transitions stay at their indices, and all
     * durations are equal, so no recalculation is needed.
     */
    fun replaceImageAtIndex(fromIndex: Int, toIndex: Int) {
        assert(fromIndex in 0 until _imageItems.size && toIndex in 0 until _imageItems.size)

        val temp = _imageItems[fromIndex]
        _imageItems[fromIndex] = _imageItems[toIndex]
        _imageItems[toIndex] = temp
    }

    /**
     * A null image only clears the applied-to-all flag, and each image keeps its current
     * lookup-table settings.
     */
    fun updateLookupTables(image: SSProjectImageItem?) {
        if (image == null) {
            _lookupTableAppliedToAll = false
            return
        }

        _imageItems.forEach {
            it.shouldRandomizeLookupTable = image.shouldRandomizeLookupTable
            it.selectedLookupTableIndex = image.selectedLookupTableIndex
        }

        _lookupTableAppliedToAll = true
    }

    /**
     * Without applyToAll, the loop skips items until it reaches the given transition, updates it
     * and stops. With random set, the existing selected type is kept.
     */
    fun updateTransition(
        transition: SSProjectTransitionItem,
        type: SSTransitionType,
        random: Boolean,
        useAll: Boolean,
        applyToAll: Boolean
    ) {
        assert(_transitionItems.contains(transition))

        for (item in _transitionItems) {
            if (!(applyToAll || item == transition)) continue

            item.shouldRandomizeTransition = random
            item.shouldUseAllTransitions = useAll

            if (!random) {
                item.selectedTransitionType = type
            }

            if (!applyToAll) break
        }

        _transitionAppliedToAll = applyToAll
    }

    /**
     * Rebuilds the media items from the stored music paths without touching durations, unlike
     * updateMusics.
     */
    fun reimportMusics() {
        _musicMediaItems.clear()
        _musics.forEach {
            val mediaItem = MediaItem.fromUri(it.filePath)
            _musicMediaItems.add(mediaItem)
        }
    }

    fun updateMusics(newMusics: ArrayList<SSMusic>) {
        _musics.clear()
        _musics.addAll(newMusics)

        _musicMediaItems.clear()
        _musics.forEach {
            val mediaItem = MediaItem.fromUri(it.filePath)
            _musicMediaItems.add(mediaItem)
        }

        calculateDurations()
    }

    /**
     * Returns the active item, its progress from 0 to 1, the two images around it when it is a
     * transition, and the frame. The frame must fall within the total duration, or no item is
     * found. Example: images of 3 s, a transition of 1 s and 30 fps, so frame 105 is 3.5 s. That
     * is past image 0 (total 3) but within transition 0 (total 4), giving progress (3.5 - 3) / 1 =
     * 0.5 between images 0 and 1.
     */
    fun objectDataOfFrame(frame: Int): ArrayList<Any> {
        val time = frame.toDouble() / _framesPerSecond

        var total = 0.0
        var item: SSProjectItem? = null
        var images: ArrayList<SSProjectImageItem>? = null

        for (i in _imageItems.indices) {
            val image = _imageItems[i]
            total += image.duration
            // At an exact boundary the earlier item wins, with progress 1.0; frame 0 gives the
            // first image at progress 0.
            if (total >= time) {
                item = image
                break
            }

            val transition = _transitionItems[i]
            total += transition.duration
            if (total >= time) {
                item = transition
                images = arrayListOf(_imageItems[i], _imageItems[i + 1])
                break
            }
        }

        val realItem = item!!
        val progress = (time - (total - realItem.duration)) / realItem.duration

        val data = arrayListOf<Any>(realItem, progress)
        images?.apply { data.add(this) }
        data.add(frame)

        return data
    }

    /**
     * Example in total-duration mode with 3 images, 2 transitions and 16 s: the span is 8, the
     * finest duration is 2, each transition gets 2 and each photo gets (16 - 4) / 3 = 4. With 4 s
     * in total the finest duration is 0.5, so each photo gets 1 and each transition 0.5.
     */
    fun calculateDurations() {
        if (_imageItems.isEmpty()) return

        var singlePhotoDuration = this.settings.fixedPhotoDuration
        var singleTransitionDuration = this.settings.fixedTransitionDuration
        var totalDuration = this.settings.fixedTotalDuration

        if (this.settings.durationType == SSDurationType.FIXED_PHOTO_DURATION) {
            // Here the total follows from the fixed lengths, for example 3 × 4 + 2 × 1 = 14 s.
            totalDuration = singlePhotoDuration * _imageItems.size + singleTransitionDuration * _transitionItems.size
        } else {
            if (this.settings.durationType == SSDurationType.SYNC_WITH_MUSIC) {
                var musicDuration = 0.0F
                // Music durations are divided by 1000, so they are treated as milliseconds and
                // summed in seconds.
                _musics.forEach { musicDuration += it.duration / 1000.0F }
                totalDuration = musicDuration
            }

            // A photo takes two spans, a transition one span
            val preferredItemSpan: Float = 2.0F * _imageItems.size + 1.0F * _transitionItems.size
            val finestItemDuration = totalDuration / preferredItemSpan

            if (finestItemDuration < 1.0F) {
                singlePhotoDuration = 2.0F * finestItemDuration
                singleTransitionDuration = 1.0F * finestItemDuration
            } else {
                // preferredItemSpan times finestItemDuration equals totalDuration, so this caps
                // each transition at 2 s and the photos share what is left.
                singleTransitionDuration = min(2.0F, preferredItemSpan * finestItemDuration)

                singlePhotoDuration = (totalDuration - singleTransitionDuration * _transitionItems.size) / _imageItems.size
            }
        }

        for (i in 0 until _imageItems.size) {
            _imageItems[i].duration = singlePhotoDuration

            // The last image has no transition after it, so only the first n minus 1 images set
            // one.
            if (i < _transitionItems.size) {
                _transitionItems[i].duration = singleTransitionDuration
            }
        }

        _imageDuration = singlePhotoDuration
        _transitionDuration = singleTransitionDuration
        _totalDuration = totalDuration
        // Truncates toward zero, so any fraction of a frame at the end is dropped.
        _totalFrameCount = (totalDuration.toDouble() * _framesPerSecond).toInt()
    }
}
