/*
 * Provides static helpers for two jobs. The first is building a liquid-glass RuntimeShader and
 * setting its uniforms and input by name. The second is thin wrappers over platform text and
 * editor APIs. A caller creates the shader, binds a bitmap shader as art, and sets view,
 * imageSize, origin, bounds, radius, dp, material and night before drawing. Each setter's name
 * matches a uniform declared in the shader source, so renaming one side breaks the other.
 * RuntimeShader needs API 33.
 */
package app.activity;

import android.graphics.BitmapShader;
import android.graphics.RuntimeShader;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;

public abstract class ShaderLayoutSupport {
    /**
     * dp scales every pixel distance in the glass effect, such as the rim falloff, the bend and
     * the color split.
     */
    public static void setDp(RuntimeShader shader, float dp) {
        shader.setFloatUniform("dp", dp);
    }

    public static void setImageSize(RuntimeShader shader, float width, float height) {
        shader.setFloatUniform("imageSize", width, height);
    }

    /**
     * material picks the effect: below 0.5 the plain background, from 0.5 frosted glass, from 1.5
     * the lens, and from 2.5 the lens with a small extra greenish highlight.
     */
    public static void setMaterial(RuntimeShader shader, float material) {
        shader.setFloatUniform("material", material);
    }

    /**
     * bounds is the size of the rounded rectangle in local pixels; the shader centers the
     * rectangle at half of bounds.
     */
    public static void setBounds(RuntimeShader shader, float width, float height) {
        shader.setFloatUniform("bounds", width, height);
    }

    /**
     * field scales the art to cover the view around its center, using the larger of the two size
     * ratios. With view 1080x1920 and imageSize 1000x1000, scale is 1.92, so the view's center
     * samples art pixel (500,500). The day output mixes the art 28 percent toward a pale blue. The
     * night output maps luminance, weighted 0.24, 0.62 and 0.14, onto a dark-to-steel blue ramp,
     * and night blends between the two outputs.
     */
    public static RuntimeShader createLiquidGlassShader() {
        // main samples field at origin plus the local position. For glass, edge is the depth
        // inside a rounded rectangle of size bounds and corner radius, and it is zero outside. rim
        // falls off with that depth, and the sample point is bent along the edge normal. Red and
        // blue are sampled apart from green by the dispersion. Frost, rim light and bevel shading
        // follow, and the lens path adds rings and highlights. The result is clamped to 0..1 and
        // fully opaque.
        return new RuntimeShader(
                "\nuniform shader art;\n" +
                        "uniform float2 view, imageSize, origin, bounds;\n" +
                        "uniform float radius, dp, material, night;\n" +
                        "float3 field(float2 coord) {\n" +
                        "    float scale = max(view.x / imageSize.x, view.y / imageSize.y);\n" +
                        "    float2 uv = (coord - view * .5) / scale + imageSize * .5;\n" +
                        "    float3 c = art.eval(uv).rgb;\n" +
                        "    float l = dot(c, float3(.24,.62,.14));\n" +
                        "    float3 nightField = mix(float3(.045,.091,.144), float3(.23,.35,.46), smoothstep(.36,.96,l));\n" +
                        "    float3 daylight = mix(c, float3(.804,.875,.929), .28);\n" +
                        "    return mix(daylight, nightField, night);\n" +
                        "}\n" +
                        "half4 main(float2 pos) {\n" +
                        "    float2 screen = origin + pos;\n" +
                        "    if (material < .5) return half4(field(screen), 1);\n" +
                        "    float2 p = pos - bounds * .5;\n" +
                        "    float2 q = abs(p) - bounds * .5 + radius;\n" +
                        "    float edge = max(0., radius - length(max(q,0.)) - min(max(q.x,q.y),0.));\n" +
                        "    float lens = step(1.5, material);\n" +
                        "    float2 normal = sign(p) * normalize(max(q, float2(.001)));\n" +
                        "    float2 uv = p / max(bounds * .5, float2(1.));\n" +
                        "    float r = length(uv);\n" +
                        "    float rim = exp(-edge / (dp * mix(4.,8.,lens)));\n" +
                        "    float2 bend = normal * rim * dp * mix(8.,18.,lens) + uv * lens * dp * 11.;\n" +
                        "    float2 s = screen - bend;\n" +
                        "    float dispersion = rim * dp * 1.6;\n" +
                        "    float3 glass = float3(field(s+normal*dispersion).r, field(s).g, field(s-normal*dispersion).b);\n" +
                        "    float3 frost = mix(float3(.84,.90,.975),float3(.132,.221,.30),night);\n" +
                        "    float veil = .48 + .10 * (1. - uv.y) * .5;\n" +
                        "    glass = mix(glass, frost, mix(veil,.12,lens));\n" +
                        "    float light = dot(normal,normalize(float2(-.48,-1.)));\n" +
                        "    float rimLight = max(light,0.) + .58 * max(-light,0.);\n" +
                        "    float lip = exp(-edge / (dp * 1.25));\n" +
                        "    float bevel = exp(-abs(edge/dp - 3.2) / 2.);\n" +
                        "    glass += float3(.81,.93,1.) * (rim * rimLight * mix(.095,.30,lens) + lip * rimLight * .26);\n" +
                        "    glass -= (1.-lens) * float3(.091,.057,.025) * bevel * max(-light,0.);\n" +
                        "    if (lens > .5) {\n" +
                        "        float top = dot(uv,normalize(float2(-.54,-.84)));\n" +
                        "        float glint = max(0.,top);\n" +
                        "        float bevel = exp(-abs(r-.918)*37.);\n" +
                        "        float inner = exp(-abs(r-.83)*25.);\n" +
                        "        float pool = exp(-2.7*length(uv-float2(.28,.48)));\n" +
                        "        glass = mix(glass, mix(float3(.46,.70,.80),float3(.16,.38,.43),night), .28 + .20 * pool);\n" +
                        "        glass += float3(.60,.84,.94) * (.38 * bevel * (abs(top)+.25) + .17 * inner * glint);\n" +
                        "        glass -= float3(.21,.17,.13) * inner * max(-top,0.);\n" +
                        "        glass += float3(.40,.48,.55) * exp(-7.*length((uv-float2(-.28,-.65))*float2(.70,1.6)));\n" +
                        "        glass += step(2.5,material) * pool * float3(.015,.067,.012);\n" +
                        "    }\n" +
                        "    return half4(clamp(glass,0.,1.),1);\n" +
                        "}\n"
        );
    }

    public static void setLinearFilter(BitmapShader bitmapShader) {
        // 2 is BitmapShader.FILTER_MODE_LINEAR, so the art is sampled with bilinear filtering.
        bitmapShader.setFilterMode(2);
    }

    public static void setNight(RuntimeShader runtimeShader, float night) {
        // night 0 gives the day look and 1 the night look; values in between blend the two.
        runtimeShader.setFloatUniform("night", night);
    }

    public static void setOrigin(RuntimeShader runtimeShader, float x, float y) {
        // origin is added to each local position before sampling, which places this drawing within
        // the view's coordinate space.
        runtimeShader.setFloatUniform("origin", x, y);
    }

    public static void setArtShader(RuntimeShader runtimeShader, BitmapShader bitmapShader) {
        runtimeShader.setInputShader("art", bitmapShader);
    }

    public static void setRadius(RuntimeShader runtimeShader, float radius) {
        runtimeShader.setFloatUniform("radius", radius);
    }

    public static void setView(RuntimeShader runtimeShader, float width, float height) {
        runtimeShader.setFloatUniform("view", width, height);
    }

    public static BoringLayout.Metrics measureBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic direction) {
        // Turns on fallback line spacing and passes no metrics to reuse. The call returns null
        // when the text cannot use a boring layout.
        return BoringLayout.isBoring(text, paint, direction, true, null);
    }

    public static BoringLayout createBoringLayout(
            CharSequence text,
            TextPaint paint,
            int width,
            Layout.Alignment alignment,
            BoringLayout.Metrics metrics,
            boolean padding,
            TextUtils.TruncateAt ellipsize,
            int ellipsizedWidth
    ) {
        // Uses a line spacing multiplier of 1 and extra spacing of 0, with fallback line spacing
        // on, matching measureBoring.
        return new BoringLayout(text, paint, width, alignment, 1.0f, 0.0f, metrics, padding, ellipsize, ellipsizedWidth, true);
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }
}
