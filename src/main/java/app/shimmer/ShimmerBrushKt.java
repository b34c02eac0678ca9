package app.shimmer;

import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.animation.core.InfiniteTransitionKt;
import androidx.compose.animation.core.RepeatMode;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.InfiniteRepeatableSpec;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Color;

import immutable.ReadOnlyList;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ShimmerBrushKt {

    public static final Brush shimmerBrush(boolean showShimmer, int targetValue, int initialValue, float angle, ReadOnlyList baseColor, Composer $composer, int $changed, int $default) {
        boolean showShimmer2;
        int targetValue2;
        int initialValue2;
        float angle2;
        ReadOnlyList baseColor2;
        Brush brush;
        $composer.startReplaceGroup(-217907410);
        // Each $default bit marks an omitted argument: 1 showShimmer, 2 targetValue, 4
        // initialValue, 8 angle, 16 baseColor.
        showShimmer2 = ($default & 1) != 0 ? true : showShimmer;
        if (($default & 2) != 0) {
            targetValue = 1000;
        }
        if (($default & 4) != 0) {
            initialValue = 500;
        }
        if (($default & 8) != 0) {
            angle = 270.0f;
        }
        if (($default & 16) != 0) {
            // There are three default stops, and the first and last use the same colour.
            baseColor2 = immutable.ReadOnlyLists.of(new Color[]{Color.box-impl(Color.copy-wmQWz5c$default(Color.Companion.getLightGray-0d7_KjU(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null)), Color.box-impl(Color.copy-wmQWz5c$default(Color.Companion.getWhite-0d7_KjU(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null)), Color.box-impl(Color.copy-wmQWz5c$default(Color.Companion.getLightGray-0d7_KjU(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null))});
            targetValue2 = targetValue;
            initialValue2 = initialValue;
            angle2 = angle;
        } else {
            targetValue2 = targetValue;
            initialValue2 = initialValue;
            angle2 = angle;
            baseColor2 = baseColor;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-217907410, $changed, -1, "com.example.platform.android.uikit.ui.graphics.shimmerBrush (ShimmerBrush.kt:26)");
        }
        if (showShimmer2) {
            // Progress restarts from 0 up to targetValue + initialValue, each cycle taking
            // targetValue. With the defaults it goes from 0 to 1500.
            State animationProgress = InfiniteTransitionKt.animateFloat(InfiniteTransitionKt.rememberInfiniteTransition("", $composer, 6, 0), 0.0f, (float) (targetValue2 + initialValue2), AnimationSpecKt.infiniteRepeatable-9IiC70o$default(AnimationSpecKt.tween$default(targetValue2, 0, EasingKt.getLinearEasing(), 2, null), RepeatMode.Restart, 0L, 4, null), "", $composer, InfiniteTransition.$stable | 0x6030 | (InfiniteRepeatableSpec.$stable << 9), 0);
            // The gradient start trails the end by initialValue on x, and the end's y is angle. At
            // progress 0 with the defaults, start is (-500, 0) and end is (0, 270).
            brush = Brush.Companion.linearGradient-mHitzGk$default(Brush.Companion, baseColor2, geometry.Positions.of(((Number) animationProgress.getValue()).floatValue() - ((float) initialValue2), 0.0f), geometry.Positions.of(((Number) animationProgress.getValue()).floatValue(), angle2), 0, 8, (Object) null);
        } else {
            Brush.Companion brushCompanion = Brush.Companion;
            // Two identical stops give a flat, unanimated fill when the shimmer is off.
            List colors = CollectionsKt.listOf(new Color[]{Color.box-impl(Color.Companion.getTransparent-0d7_KjU()), Color.box-impl(Color.Companion.getTransparent-0d7_KjU())});
            geometry.Position.Companion positionCompanion = geometry.Position.Companion;
            brush = Brush.Companion.linearGradient-mHitzGk$default(brushCompanion, colors, positionCompanion.zero(), positionCompanion.zero(), 0, 8, (Object) null);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.endReplaceGroup();
        return brush;
    }
}
