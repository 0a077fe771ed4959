package com.valvilia.slideshowmaker.core

import android.opengl.GLES20
import me.frontback.gpueffect.effects.TwoInputEffect

/**
 * Draws the transition of its type from the input to the second input at progress (0 shows the
 * input, 1 the second input). reverse plays it backwards; ratio is the output's width over its
 * height, so that round shapes stay round.
 *
 * Each type has its own program, built the first time that type is drawn.
 */
class SSTransitionEffect : TwoInputEffect<SSTransitionEffect.Program>(null, Program(shaderFor(SSTransitionType.DIRECTIONAL))) {
    class Program(fragmentShader: String) : TwoInputEffect.Program(fragmentShader) {
        var progressLocation = 0
            private set
        var ratioLocation = 0
            private set
        var flipLocation = 0
            private set

        override fun onInitialized(programId: Int) {
            super.onInitialized(programId)
            // The GLSL compiler may drop a uniform a shader never reads, giving location -1;
            // glUniform1f ignores -1, so every program can take all three values.
            progressLocation = loadUniformLocation(PROGRESS)
            ratioLocation = loadUniformLocation(RATIO)
            flipLocation = loadUniformLocation(FLIP)
        }
    }

    // Callers use both the property and the setX() forms, so each property's JVM setter is renamed
    // to leave setX() to the function.
    var type = SSTransitionType.DIRECTIONAL
        @JvmName("assignType") set
    var progress = 0f
        @JvmName("assignProgress") set
    var ratio = 1f
        @JvmName("assignRatio") set
    var reverse = false
        @JvmName("assignReverse") set

    /**
     * Starts with the program given to the constructor, which is the DIRECTIONAL one.
     */
    private val programs = HashMap<SSTransitionType, Program>().apply { put(SSTransitionType.DIRECTIONAL, program) }
    /**
     * The type of the program now in program, so onInit can put it back under that type after
     * clearing.
     */
    private var programType = SSTransitionType.DIRECTIONAL

    fun setType(type: SSTransitionType) {
        this.type = type
    }

    fun setProgress(progress: Float) {
        this.progress = progress
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun setReverse(reverse: Boolean) {
        this.reverse = reverse
    }

    override fun onInit() {
        super.onInit()
        // Programs of other types were linked in the context of an earlier init; they are built
        // again when drawn.
        programs.clear()
        programs[programType] = program
    }

    override fun draw() {
        // The type may have been set from another thread; the program is switched here, on the GL
        // thread.
        val currentType = type
        // currentType is read once so that the program picked and the programType recorded agree
        // even if type changes meanwhile.
        program = programs.getOrPut(currentType) { Program(shaderFor(currentType)) }
        programType = currentType
        // A program made just above is compiled here, on the GL thread, before super.draw uses it.
        if (!program.isInitialized) {
            program.init()
        }
        super.draw()
    }

    override fun onPreDraw() {
        // Like the input, the second texture is uploaded on its first use.
        texture2?.let {
            if (!it.isInitialized())
                it.init(outputWidth, outputHeight)
        }
        // With reverse, progress 0.25 is drawn as 0.75, so the animation runs from the second
        // picture back to the first.
        GLES20.glUniform1f(program.progressLocation, if (reverse) 1f - progress else progress)
        // For example about 1.78 for a 1920x1080 output, so centered() spans x from -0.89 to 0.89.
        GLES20.glUniform1f(program.ratioLocation, ratio)
        // Drawn with rotation -1 the inputs are bitmaps stored top row first; the shaders undo the
        // flip so that their coordinates have y up on the picture either way.
        GLES20.glUniform1f(program.flipLocation, if (rotation == -1) 1f else 0f)

        super.onPreDraw()
    }

    companion object {
        /**
         * These three names must match the uniforms declared in F_SHADER_COMMON.
         */
        const val PROGRESS = "progress"
        const val RATIO = "ratio"
        const val FLIP = "flip"

        /**
         * What every transition shares. blend(uv) gives the color at uv, where uv runs from 0 to 1
         * with y up on the picture; fromColor and toColor read the two pictures there.
         */
        const val F_SHADER_COMMON = """
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

uniform float progress;
uniform float ratio;
uniform float flip;

const float PI = 3.14159265;
const vec4 BLACK = vec4(0.0, 0.0, 0.0, 1.0);

// Its own inverse: from picture coordinates to texture coordinates and back.
vec2 pictureToTexture(vec2 uv) {
    return vec2(uv.x, mix(uv.y, 1.0 - uv.y, flip));
}

vec4 fromColor(vec2 uv) {
    return texture2D(inputImageTexture, pictureToTexture(uv));
}

vec4 toColor(vec2 uv) {
    return texture2D(inputImageTexture2, pictureToTexture(uv));
}

// Centred coordinates with the same unit on both axes (the height).
vec2 centered(vec2 uv) {
    return (uv - 0.5) * vec2(ratio, 1.0);
}

vec2 uncentered(vec2 p) {
    return p / vec2(ratio, 1.0) + 0.5;
}

vec2 rotate(vec2 p, float angle) {
    float c = cos(angle);
    float s = sin(angle);
    return vec2(c * p.x - s * p.y, s * p.x + c * p.y);
}

bool inside(vec2 uv) {
    return uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0;
}

float random(vec2 seed) {
    return fract(sin(dot(seed, vec2(41.31, 289.17))) * 24634.6345);
}

vec4 blend(vec2 uv);

void main() {
    gl_FragColor = blend(pictureToTexture(textureCoordinate));
}
"""

        // The second picture pushes the first out to the left.
        const val DIRECTIONAL = """
vec4 blend(vec2 uv) {
    vec2 p = uv + vec2(progress, 0.0);
    if (p.x < 1.0) {
        return fromColor(p);
    }
    return toColor(p - vec2(1.0, 0.0));
}
"""

        // Ten vertical slices each open from their left edge, each a little after the one on its
        // left.
        const val WINDOW_SLICE = """
vec4 blend(vec2 uv) {
    float slices = 10.0;
    float local = fract(uv.x * slices);
    float delay = floor(uv.x * slices) / slices * 0.5;
    float opened = clamp((progress - delay) / 0.5, 0.0, 1.0);
    return mix(fromColor(uv), toColor(uv), 1.0 - step(opened, local));
}
"""

        // The first picture zooms in to four times its size; over the second half the second
        // picture fades in.
        const val SIMPLE_ZOOM = """
vec4 blend(vec2 uv) {
    float zoom = mix(1.0, 0.25, smoothstep(0.0, 1.0, progress));
    vec4 from = fromColor(0.5 + (uv - 0.5) * zoom);
    return mix(from, toColor(uv), smoothstep(0.5, 1.0, progress));
}
"""

        // A cross-fade blurred horizontally, most at the middle.
        const val LINEAR_BLUR = """
vec4 blend(vec2 uv) {
    float spread = 0.04 * sin(progress * PI);
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        vec2 p = uv + vec2(float(i) * spread / 4.0, 0.0);
        sum += mix(fromColor(p), toColor(p), progress);
    }
    return sum / 9.0;
}
"""

        // A ring spreads from the centre, rippling both pictures, with the second one inside it.
        const val WATER_DROP = """
vec4 blend(vec2 uv) {
    vec2 p = centered(uv);
    float dist = length(p);
    vec2 direction = dist > 0.0 ? p / dist : vec2(0.0);
    float radius = progress * (length(vec2(ratio, 1.0)) * 0.5 + 0.1);
    float wave = sin(dist * 60.0 - progress * 30.0) * 0.015 * sin(progress * PI);
    vec2 q = uv + direction / vec2(ratio, 1.0) * wave;
    float within = 1.0 - smoothstep(radius - 0.1, radius, dist);
    return mix(fromColor(q), toColor(q), within);
}
"""

        // The page folds over along a diagonal that travels from the top-right corner to the
        // bottom-left one: its pale back lies over the page, and the second picture shows where
        // the page has gone, shaded next to the fold.
        const val INVERTED_PAGE_CURL = """
vec4 blend(vec2 uv) {
    vec2 normal = normalize(vec2(1.0, 1.0));
    float fold = mix(1.5, -0.1, progress);
    float along = dot(uv, normal);
    if (along > fold) {
        float shade = mix(0.6, 1.0, smoothstep(0.0, 0.05, along - fold));
        vec4 to = toColor(uv);
        return vec4(to.rgb * shade, to.a);
    }
    vec2 back = uv + 2.0 * (fold - along) * normal;
    if (inside(back)) {
        vec4 page = fromColor(back);
        return vec4(mix(page.rgb, vec3(1.0), 0.6), page.a);
    }
    return fromColor(uv);
}
"""

        // The picture shrinks into two rounded copies side by side, as in a stereo viewer, and
        // the second picture comes back out of them.
        const val STEREO_VIEWER = """
vec4 blend(vec2 uv) {
    float amount = 1.0 - abs(progress * 2.0 - 1.0);
    float scale = 1.0 - 0.5 * amount;
    float shift = 0.25 * amount;
    float corner = 0.1 * amount;
    vec4 color = BLACK;
    for (int i = 0; i < 2; i++) {
        float side = i == 0 ? -1.0 : 1.0;
        vec2 q = (uv - vec2(0.5 + side * shift, 0.5)) / scale + 0.5;
        vec2 outside = max(abs(q - 0.5) - (0.5 - corner), 0.0);
        if (inside(q) && length(outside) <= corner) {
            color = progress < 0.5 ? fromColor(q) : toColor(q);
        }
    }
    return color;
}
"""

        // Both pictures scroll diagonally once around, wrapped, blurred along the way, while they
        // cross-fade.
        const val DIRECTIONAL_WRAP = """
vec4 blend(vec2 uv) {
    vec2 direction = vec2(1.0, 1.0);
    float travel = smoothstep(0.0, 1.0, progress);
    float mixture = smoothstep(0.25, 0.75, progress);
    float blur = 0.06 * sin(progress * PI);
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 6; i++) {
        vec2 q = fract(uv + direction * (travel - blur * float(i) / 5.0));
        sum += mix(fromColor(q), toColor(q), mixture);
    }
    return sum / 6.0;
}
"""

        // Each picture is pushed around by the colors of the other while they cross-fade.
        const val MORPH = """
vec4 blend(vec2 uv) {
    vec4 from = fromColor(uv);
    vec4 to = toColor(uv);
    vec2 pushFrom = (to.rg - 0.5) * 0.3 * progress;
    vec2 pushTo = (from.rg - 0.5) * 0.3 * (1.0 - progress);
    return mix(fromColor(uv + pushFrom), toColor(uv - pushTo), progress);
}
"""

        // A cross-fade blurred towards the centre, most at the middle.
        const val CROSS_ZOOM = """
vec4 blend(vec2 uv) {
    float strength = 0.4 * sin(progress * PI);
    float mixture = smoothstep(0.0, 1.0, progress);
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 10; i++) {
        vec2 q = uv + (vec2(0.5) - uv) * strength * float(i) / 9.0;
        sum += mix(fromColor(q), toColor(q), mixture);
    }
    return sum / 10.0;
}
"""

        // The pictures sway in slow waves and brighten a little while they cross-fade.
        const val DREAMY = """
vec4 blend(vec2 uv) {
    float amount = sin(progress * PI);
    vec2 wave = vec2(sin(uv.y * 12.0 + progress * 8.0), sin(uv.x * 10.0 + progress * 6.0)) * 0.03 * amount;
    vec4 color = mix(fromColor(uv + wave), toColor(uv - wave), progress);
    return color + vec4(vec3(0.15 * amount), 0.0);
}
"""

        // The second picture shows first along two crossing sets of diagonal lines, which widen
        // until they cover everything.
        const val CROSSHATCH = """
vec4 blend(vec2 uv) {
    vec2 p = centered(uv) * 12.0;
    float lines1 = abs(fract(p.x + p.y) - 0.5) * 2.0;
    float lines2 = abs(fract(p.x - p.y) - 0.5) * 2.0;
    float hatch = min(lines1, lines2);
    float threshold = mix(-0.1, 1.1, progress);
    float covered = 1.0 - smoothstep(threshold - 0.1, threshold, hatch);
    return mix(fromColor(uv), toColor(uv), covered);
}
"""

        // Waves run out from the vertical middle line, mirrored on each side like beating wings,
        // while the pictures cross-fade.
        const val BUTTERFLY_WAVE = """
vec4 blend(vec2 uv) {
    float amount = sin(progress * PI);
    float side = uv.x - 0.5;
    float phase = abs(side) * 25.0 - progress * 15.0;
    vec2 q = uv + vec2(sign(side) * sin(phase), cos(phase)) * 0.03 * amount;
    return mix(fromColor(q), toColor(q), smoothstep(0.0, 1.0, progress));
}
"""

        // The view folds into six mirrored slices turning around the centre, then unfolds on the
        // second picture.
        const val KALEIDOSCOPE = """
vec4 blend(vec2 uv) {
    float amount = sin(progress * PI);
    vec2 p = centered(uv);
    float slice = PI / 3.0;
    float angle = mod(atan(p.y, p.x + 0.000001) + progress * PI, slice);
    angle = abs(angle - slice * 0.5);
    vec2 folded = uncentered(length(p) * vec2(cos(angle), sin(angle)));
    vec2 q = mix(uv, folded, amount);
    return mix(fromColor(q), toColor(q), smoothstep(0.0, 1.0, progress));
}
"""

        // Horizontal slats open from their middle lines onto the second picture.
        const val WINDOW_BLINDS = """
vec4 blend(vec2 uv) {
    float slat = abs(fract(uv.y * 10.0) - 0.5) * 2.0;
    float opened = mix(-0.1, 1.1, progress);
    float covered = 1.0 - smoothstep(opened - 0.1, opened, slat);
    return mix(fromColor(uv), toColor(uv), covered);
}
"""

        // Bands of the picture jump sideways with split colors, most at the middle, where the
        // second picture takes over.
        const val GLITCH_DISPLACE = """
vec4 blend(vec2 uv) {
    float amount = sin(progress * PI);
    float frame = floor(progress * 12.0);
    float band = floor(uv.y * 24.0);
    float jump = (random(vec2(band, frame)) - 0.5) * 0.3 * amount;
    jump *= step(0.5, random(vec2(frame, band + 7.0)));
    vec2 q = vec2(uv.x + jump, uv.y);
    vec2 split = vec2(0.02 * amount, 0.0);
    if (progress < 0.5) {
        vec4 from = fromColor(q);
        return vec4(fromColor(q + split).r, from.g, fromColor(q - split).b, from.a);
    }
    vec4 to = toColor(q);
    return vec4(toColor(q + split).r, to.g, toColor(q - split).b, to.a);
}
"""

        // The first picture turns and zooms in while the second turns back and zooms out into
        // place, through a bright haze.
        const val DREAMY_ZOOM = """
vec4 blend(vec2 uv) {
    float eased = smoothstep(0.0, 1.0, progress);
    vec2 p = centered(uv);
    vec2 fromUv = uncentered(rotate(p, eased * 0.4) / (1.0 + eased));
    vec2 toUv = uncentered(rotate(p, (eased - 1.0) * 0.4) / (2.0 - eased));
    vec4 color = mix(fromColor(fromUv), toColor(toUv), eased);
    return color + vec4(vec3(0.25 * sin(progress * PI)), 0.0);
}
"""

        // Circular waves run out from the centre over the whole picture while it cross-fades.
        const val RIPPLE = """
vec4 blend(vec2 uv) {
    vec2 p = centered(uv);
    float dist = length(p);
    vec2 direction = dist > 0.0 ? p / dist : vec2(0.0);
    float wave = sin(dist * 40.0 - progress * 25.0) * 0.02 * sin(progress * PI);
    vec2 q = uv + direction / vec2(ratio, 1.0) * wave;
    return mix(fromColor(q), toColor(q), progress);
}
"""

        // Holes burn through the first picture, with glowing and scorched edges, onto the second.
        const val BURN = """
float noise(vec2 p) {
    vec2 cell = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(random(cell), random(cell + vec2(1.0, 0.0)), f.x),
               mix(random(cell + vec2(0.0, 1.0)), random(cell + vec2(1.0, 1.0)), f.x), f.y);
}

vec4 blend(vec2 uv) {
    vec2 p = centered(uv) * 5.0;
    float n = noise(p) * 0.65 + noise(p * 2.5) * 0.35;
    float edge = n - mix(-0.15, 1.05, progress);
    if (edge < 0.0) {
        return toColor(uv);
    }
    if (edge < 0.06) {
        return vec4(mix(vec3(1.0, 0.9, 0.3), vec3(0.6, 0.1, 0.0), edge / 0.06), 1.0);
    }
    vec4 from = fromColor(uv);
    if (edge < 0.12) {
        return vec4(from.rgb * (edge - 0.06) / 0.06, from.a);
    }
    return from;
}
"""

        // A circle grows from the centre with the second picture inside.
        const val CIRCLE = """
vec4 blend(vec2 uv) {
    float dist = length(centered(uv));
    float radius = mix(-0.02, length(vec2(ratio, 1.0)) * 0.5, progress);
    float within = 1.0 - smoothstep(radius, radius + 0.02, dist);
    return mix(fromColor(uv), toColor(uv), within);
}
"""

        // Red changes over first, then green, then blue.
        const val COLOR_PHASE = """
vec4 blend(vec2 uv) {
    vec4 phase = vec4(smoothstep(0.0, 0.6, progress), smoothstep(0.2, 0.8, progress), smoothstep(0.4, 1.0, progress), progress);
    return mix(fromColor(uv), toColor(uv), phase);
}
"""

        // A soft front sweeps from left to right: ahead of it the first picture slides out to the
        // right, wrapping around, behind it the second slides in, wrapping around too.
        const val CROSSWRAP = """
vec4 blend(vec2 uv) {
    float passed = smoothstep(0.0, 1.0, progress * 2.0 - uv.x);
    vec2 fromUv = vec2(fract(uv.x - passed * 0.5), uv.y);
    vec2 toUv = vec2(fract(uv.x + (1.0 - passed) * 0.5), uv.y);
    return mix(fromColor(fromUv), toColor(toUv), passed);
}
"""

        // The first picture opens as two doors swinging out from the middle; the second comes
        // forward behind them.
        const val DOORWAY = """
vec4 blend(vec2 uv) {
    float opened = smoothstep(0.0, 1.0, progress);
    float scale = mix(0.6, 1.0, opened);
    vec2 behindUv = (uv - 0.5) / scale + 0.5;
    vec4 behind = inside(behindUv) ? toColor(behindUv) : BLACK;
    float doorWidth = 0.5 * (1.0 - opened);
    float fromHinge = uv.x < 0.5 ? uv.x : 1.0 - uv.x;
    if (fromHinge >= doorWidth) {
        return behind;
    }
    float along = fromHinge / doorWidth;
    float grow = 1.0 + 0.4 * opened * along;
    vec2 doorUv = vec2(uv.x < 0.5 ? along * 0.5 : 1.0 - along * 0.5, (uv.y - 0.5) / grow + 0.5);
    vec4 door = fromColor(doorUv);
    return vec4(door.rgb * (1.0 - 0.4 * opened * along), door.a);
}
"""

        // The picture breaks into a grid of small lenses, like a fly's eye, each showing a larger
        // part of it; the second picture comes in behind the lenses.
        const val FLYEYE = """
vec4 blend(vec2 uv) {
    float amount = sin(progress * PI);
    vec2 cells = vec2(max(floor(18.0 * ratio + 0.5), 1.0), 18.0);
    vec2 center = (floor(uv * cells) + 0.5) / cells;
    vec2 q = uv + (uv - center) * amount * 6.0;
    return mix(fromColor(q), toColor(q), smoothstep(0.3, 0.7, progress));
}
"""

        // A heart grows from the centre with the second picture inside. The heart is
        // (x² + y² - s²)³ - x²y³s <= 0 at size s, which covers a disc of about 0.75s.
        const val HEART = """
vec4 blend(vec2 uv) {
    vec2 p = centered(uv);
    float size = progress * length(vec2(ratio, 1.0)) * 0.5 / 0.6;
    float x = p.x;
    float y = p.y + 0.1 * size;
    float a = x * x + y * y - size * size;
    float within = step(a * a * a - x * x * y * y * y * size, 0.0);
    return mix(fromColor(uv), toColor(uv), within);
}
"""

        // The view turns a full circle, shrinking to half its size at the middle, while the
        // pictures cross-fade over black.
        const val ROTATE_SCALE_FADE = """
vec4 blend(vec2 uv) {
    float scale = 1.0 - 0.5 * sin(progress * PI);
    vec2 q = uncentered(rotate(centered(uv), progress * 2.0 * PI) / scale);
    return inside(q) ? mix(fromColor(q), toColor(q), progress) : BLACK;
}
"""

        // The first picture is blown away to the right in ragged streaks, uncovering the second.
        const val WIND = """
vec4 blend(vec2 uv) {
    float streak = random(vec2(0.0, floor(uv.y * 200.0)));
    float front = uv.x * 0.8 + streak * 0.2;
    float threshold = mix(-0.1, 1.1, progress);
    float uncovered = 1.0 - smoothstep(threshold - 0.1, threshold, front);
    return mix(fromColor(uv), toColor(uv), uncovered);
}
"""

        fun shaderFor(type: SSTransitionType): String {
            // The common part only declares blend so that main can call it; the part appended here
            // defines it. The when must cover every SSTransitionType, so a new type fails to
            // compile until it gets a shader.
            return F_SHADER_COMMON + when (type) {
                // At progress 0.25 the right quarter shows the second picture's left quarter.
                SSTransitionType.DIRECTIONAL -> DIRECTIONAL
                // Slice k starts at progress k × 0.05 and opens over 0.5, so slice 9 opens from
                // 0.45 to 0.95.
                SSTransitionType.WINDOW_SLICE -> WINDOW_SLICE
                // A factor of 0.25 magnifies four times; at progress 0.5 the factor is 0.625 and
                // the fade only begins.
                SSTransitionType.SIMPLE_ZOOM -> SIMPLE_ZOOM
                // At progress 0.5 the nine samples span ±0.04 of the width; at 0 and 1 spread is
                // 0.
                SSTransitionType.LINEAR_BLUR -> LINEAR_BLUR
                // The radius ends 0.1, the edge width, past half the diagonal, so at progress 1
                // even the corners are fully inside.
                SSTransitionType.WATER_DROP -> WATER_DROP
                // along spans 0 to about 1.414 and fold runs from 1.5 to -0.1, so each end shows
                // one picture, unshaded; back mirrors uv across the fold.
                SSTransitionType.INVERTED_PAGE_CURL -> INVERTED_PAGE_CURL
                // At progress 0.5 the copies are half size, centred at x 0.25 and 0.75, and the
                // pictures switch there.
                SSTransitionType.STEREO_VIEWER -> STEREO_VIEWER
                // travel ends at 1 and fract wraps it, so both ends sample uv itself.
                SSTransitionType.DIRECTIONAL_WRAP -> DIRECTIONAL_WRAP
                // Each push is 0 where its picture is fully shown, so progress 0 and 1 show the
                // plain pictures.
                SSTransitionType.MORPH -> MORPH
                SSTransitionType.CROSS_ZOOM -> CROSS_ZOOM
                SSTransitionType.DREAMY -> DREAMY
                // threshold runs from -0.1 to 1.1, one edge width past hatch's 0..1 range, so each
                // end shows one picture only.
                SSTransitionType.CROSSHATCH -> CROSSHATCH
                SSTransitionType.BUTTERFLY_WAVE -> BUTTERFLY_WAVE
                // The tiny x offset keeps atan off (0, 0), where GLSL leaves its result undefined.
                SSTransitionType.KALEIDOSCOPE -> KALEIDOSCOPE
                // Slats open from their middle, where slat is 0; the -0.1 to 1.1 range works as in
                // CROSSHATCH.
                SSTransitionType.WINDOW_BLINDS -> WINDOW_BLINDS
                // The pattern changes 12 times; jumps reach ±0.15 of the width at progress 0.5,
                // scaled by sin(progress × π).
                SSTransitionType.GLITCH_DISPLACE -> GLITCH_DISPLACE
                // At progress 1 toUv is uv itself; the first picture ends at twice its size,
                // turned 0.4 radians.
                SSTransitionType.DREAMY_ZOOM -> DREAMY_ZOOM
                SSTransitionType.RIPPLE -> RIPPLE
                // n lies in 0..1 and the threshold runs from -0.15 to 1.05, past the glow and
                // scorch bands of 0.06 each, so both ends are pure.
                SSTransitionType.BURN -> BURN
                // Starting at -0.02, the edge width, keeps progress 0 clear; at 1 the radius is
                // half the diagonal, about 1.02 for 16:9.
                SSTransitionType.CIRCLE -> CIRCLE
                SSTransitionType.COLOR_PHASE -> COLOR_PHASE
                // Column x turns over between progress x/2 and (x + 1)/2, left edge first.
                SSTransitionType.CROSSWRAP -> CROSSWRAP
                // along divides by doorWidth only when fromHinge < doorWidth, so doorWidth is then
                // above 0.
                SSTransitionType.DOORWAY -> DOORWAY
                // Cells stay square: 18 rows and 18 × ratio columns rounded, at least one, for
                // example 32 for 16:9.
                SSTransitionType.FLYEYE -> FLYEYE
                // step gives 0 or 1, so unlike CIRCLE the heart has a hard edge.
                SSTransitionType.HEART -> HEART
                SSTransitionType.ROTATE_SCALE_FADE -> ROTATE_SCALE_FADE
                // Each row, 200 per height, lags by up to 0.2; the -0.1 to 1.1 threshold works as
                // in CROSSHATCH.
                SSTransitionType.WIND -> WIND
            }
        }
    }
}
