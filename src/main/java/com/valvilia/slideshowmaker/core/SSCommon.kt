/*
 * Size, rect and point helpers in Android graphics types for the slideshow pipeline. Fixed
 * constants give the frame rate, photo input size and thumbnail size, and each output ratio maps
 * to a pixel size. The aspect-fit, fill and crop helpers scale one size against another. The
 * normalize and denormalize pairs convert between pixel space and 0..1 space by dividing or
 * multiplying by a bounds size. SSRectUnit is a single shared mutable RectF, so anything that
 * modifies a rect should start from a copy of it.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import kotlin.math.floor

const val SSOutputFPS: Float = 60F

val SSPhotoInputSize = SizeF(1080f, 1080f)

val SSPhotoThumbnailSize = SizeF(200f, 200f)

/**
 * HORIZONTAL gives 1080x810, VERTICAL 810x1080 and SQUARE 1080x1080. A ratio matching none of the
 * three branches keeps the initial 0x0 size.
 */
fun SSPreviewOutputSize(ratio: SSOutputRatio): SizeF {
    var newSize = SizeF(0f, 0f)
    if (ratio === SSOutputRatio.HORIZONTAL) {
        newSize = SizeF(1080f, 1080f * 3f / 4f)
    } else if (ratio === SSOutputRatio.VERTICAL) {
        newSize = SizeF(1080f * 3f / 4f, 1080f)
    } else if (ratio === SSOutputRatio.SQUARE) {
        newSize = SizeF(1080f, 1080f)
    }

    return newSize
}

/**
 * Uses the same ratio-to-size mapping as SSPreviewOutputSize.
 */
fun SSExportOutputSize(ratio: SSOutputRatio): SizeF {
    var newSize = SizeF(0f, 0f)
    if (ratio === SSOutputRatio.HORIZONTAL) {
        newSize = SizeF(1080f, 1080f * 3f / 4f)
    } else if (ratio === SSOutputRatio.VERTICAL) {
        newSize = SizeF(1080f * 3f / 4f, 1080f)
    } else if (ratio === SSOutputRatio.SQUARE) {
        newSize = SizeF(1080f, 1080f)
    }

    return newSize
}

/**
 * Uses the same ratio-to-size mapping as SSPreviewOutputSize.
 */
fun SSVideoOutputSize(ratio: SSOutputRatio): SizeF {
    var newSize = SizeF(0f, 0f)
    if (ratio === SSOutputRatio.HORIZONTAL) {
        newSize = SizeF(1080f, 1080f * 3f / 4f)
    } else if (ratio === SSOutputRatio.VERTICAL) {
        newSize = SizeF(1080f * 3f / 4f, 1080f)
    } else if (ratio === SSOutputRatio.SQUARE) {
        newSize = SizeF(1080f, 1080f)
    }

    return newSize
}

fun SizeF.copy() = SizeF(width, height)

/**
 * RectF fields are mutable and scaleAboutCenter edits in place, so copy this unit rect before
 * changing it. SSCropEffect's no-arg constructor does this.
 */
val SSRectUnit = RectF(0f, 0f, 1f, 1f)

/**
 * Takes the larger of the two scale ratios so the result covers minimumSize. For example, aspect
 * 4x3 with minimum 100x100 gives ratios 25 and 33.3, so the result is 133.3x100. Equal ratios
 * return minimumSize unchanged.
 */
fun SizeFAspectFill(aspectRatio: SizeF, minimumSize: SizeF): SizeF {
    var fittedSize = SizeF(minimumSize.width, minimumSize.height)
    val widthRatio = minimumSize.width / aspectRatio.width
    val heightRatio = minimumSize.height / aspectRatio.height

    if (heightRatio > widthRatio) {
        val width = heightRatio * aspectRatio.width
        fittedSize = SizeF(width, minimumSize.height)
    } else if (widthRatio > heightRatio) {
        val height = widthRatio * aspectRatio.height
        fittedSize = SizeF(minimumSize.width, height)
    }
    return fittedSize
}

/**
 * Takes the smaller ratio so the result fits inside boundingSize. For example, aspect 4x3 in
 * 100x100 gives widthRatio 25 and heightRatio 33.3, so the height becomes 75 and the result is
 * 100x75.
 */
fun SizeFAspectFit(aspectRatio: SizeF, boundingSize: SizeF): SizeF {
    var fittedSize = SizeF(boundingSize.width, boundingSize.height)
    val widthRatio = boundingSize.width / aspectRatio.width
    val heightRatio = boundingSize.height / aspectRatio.height

    if (heightRatio < widthRatio) {
        val width = heightRatio * aspectRatio.width
        fittedSize = SizeF(width, boundingSize.height)
    } else if (widthRatio < heightRatio) {
        val height = widthRatio * aspectRatio.height
        fittedSize = SizeF(boundingSize.width, height)
    }
    return fittedSize
}

/**
 * A 0x0 aspect returns a copy of mainSize, and a square aspect takes the shorter side. Otherwise
 * the height is kept and the width is derived. For example, 16x9 on 900x1600 gives 2844.4x1600,
 * which is wider than mainSize.
 */
fun SizeFAspectCrop(aspectRatio: SizeF, mainSize: SizeF): SizeF {
    var size = SizeF(mainSize.width, mainSize.height)
    if (aspectRatio.width == 0f && aspectRatio.height == 0f) {
        return mainSize.copy()
    }
    if (aspectRatio.width == aspectRatio.height) {
        if (mainSize.width < mainSize.height) {
            size = SizeF(mainSize.width, mainSize.width)
        } else {
            size = SizeF(mainSize.height, mainSize.height)
        }
    } else {
        size = SizeF(mainSize.height * (aspectRatio.width / aspectRatio.height), mainSize.height)
    }
    return size
}

fun SizeFScale(size: SizeF, scale: Float): SizeF {
    return SizeF(size.width * scale, size.height * scale)
}

/**
 * Rounds each side down to a multiple of 16. For example, 810 becomes 800 and 1080 becomes 1072.
 */
fun SizeFFixForVideo(mainSize: SizeF): SizeF {
    return SizeF(floor(mainSize.width / 16f) * 16f, floor(mainSize.height / 16f) * 16f)
}

fun SizeFAspectRatio(aspectRatio: SizeF): Float {
    return aspectRatio.width / aspectRatio.height
}

/**
 * Float division, so a zero bounds side yields Infinity or NaN instead of throwing.
 */
fun SizeFNormalize(size: SizeF, bounds: SizeF): SizeF {
    return SizeF(size.width / bounds.width, size.height / bounds.height)
}

fun SizeFDenormalize(size: SizeF, bounds: SizeF): SizeF {
    return SizeF(size.width * bounds.width, size.height * bounds.height)
}

fun RectF.copy() = RectF(left, top, right, bottom)

/**
 * Mutates the receiver and keeps its center. Factor 2 on (0,0,10,10) adds 5 on each side, giving
 * (-5,-5,15,15). A factor below 1 shrinks the rect.
 */
fun RectF.scaleAboutCenter(factor: Float) {
    val scaleAmountX = this.width() * (factor - 1f) / 2f
    val scaleAmountY = this.height() * (factor - 1f) / 2f
    top -= scaleAmountY
    bottom += scaleAmountY
    left -= scaleAmountX
    right += scaleAmountX
}

/**
 * Right and bottom are computed as origin plus scaled extent, which equals scaling right and
 * bottom directly.
 */
fun RectFNormalize(rect: RectF, bounds: SizeF): RectF {
    return RectF(
        rect.left / bounds.width,
        rect.top / bounds.height,
        rect.left / bounds.width + rect.width() / bounds.width,
        rect.top / bounds.height + rect.height() / bounds.height)
}

fun RectFDenormalize(rect: RectF, bounds: SizeF): RectF {
    return RectF(
        rect.left * bounds.width,
        rect.top * bounds.height,
        rect.left * bounds.width + rect.width() * bounds.width,
        rect.top * bounds.height + rect.height() * bounds.height)
}

/**
 * The origin is measured from 0,0 rather than from boundingRect.left/top. For example, 4x3 in
 * (0,0,100,100) gives a 100x75 size and the rect (0,12.5,100,87.5).
 */
fun RectFAspectRatioInsideRect(aspectRatio: SizeF, boundingRect: RectF): RectF {
    val fittedSize = SizeFAspectFit(aspectRatio, SizeF(boundingRect.width(), boundingRect.height()))
    val origin = PointF(
        (boundingRect.width() - fittedSize.width) / 2f,
        (boundingRect.height() - fittedSize.height) / 2f
    )
    return RectF(origin.x, origin.y, origin.x + fittedSize.width, origin.y + fittedSize.height)
}

/**
 * The fill size can exceed the bounds, so the origin goes negative. For example, 4x3 in 100x100
 * gives 133.3x100 at origin (-16.7,0).
 */
fun RectFAspectRatioOutsideRect(aspectRatio: SizeF, boundingRect: RectF): RectF {
    val fittedSize = SizeFAspectFill(aspectRatio, SizeF(boundingRect.width(), boundingRect.height()))
    val origin = PointF(
        (boundingRect.width() - fittedSize.width) / 2f,
        (boundingRect.height() - fittedSize.height) / 2f
    )
    return RectF(origin.x, origin.y, origin.x + fittedSize.width, origin.y + fittedSize.height)
}

fun PointF.copy() = PointF(x, y)

fun PointFNormalize(point: PointF, bounds: SizeF): PointF {
    return PointF(point.x / bounds.width, point.y / bounds.height)
}

fun PointFDenormalize(point: PointF, bounds: SizeF): PointF {
    return PointF(point.x * bounds.width, point.y * bounds.height)
}
