package app.shimmer;

import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.animation.core.InfiniteTransitionKt;
import androidx.compose.animation.core.RepeatMode;
import androidx.compose.animation.core.c0_2;
import androidx.compose.animation.core.g_2;
import androidx.compose.animation.core.j0_2;
import androidx.compose.runtime.a3_2;
import androidx.compose.runtime.h_2;
import androidx.compose.runtime.j_2;
import androidx.compose.ui.graphics.h1_2;
import androidx.compose.ui.graphics.r1_2;

import immutable.ReadOnlyList;

import java.util.List;

import kotlin.collections.w_2;

public abstract class ShimmerBrushKt {

    public static final h1_2 shimmerBrush(boolean showShimmer, int targetValue, int initialValue, float angle, ReadOnlyList baseColor, h_2 $composer, int $changed, int $default) {
        boolean showShimmer2;
        int targetValue2;
        int initialValue2;
        float angle2;
        ReadOnlyList baseColor2;
        h1_2 brush;
        $composer.J(-217907410);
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
            baseColor2 = immutable.ReadOnlyLists.of(new r1_2[]{r1_2.j(r1_2.n(r1_2.b.e(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null)), r1_2.j(r1_2.n(r1_2.b.i(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null)), r1_2.j(r1_2.n(r1_2.b.e(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null))});
            targetValue2 = targetValue;
            initialValue2 = initialValue;
            angle2 = angle;
        } else {
            targetValue2 = targetValue;
            initialValue2 = initialValue;
            angle2 = angle;
            baseColor2 = baseColor;
        }
        if (j_2.H()) {
            j_2.Q(-217907410, $changed, -1, "com.example.platform.android.uikit.ui.graphics.shimmerBrush (ShimmerBrush.kt:26)");
        }
        if (showShimmer2) {
            // Progress restarts from 0 up to targetValue + initialValue, each cycle taking
            // targetValue. With the defaults it goes from 0 to 1500.
            a3_2 animationProgress = InfiniteTransitionKt.a(InfiniteTransitionKt.c("", $composer, 6, 0), 0.0f, (float) (targetValue2 + initialValue2), g_2.e(g_2.l(targetValue2, 0, c0_2.d(), 2, null), RepeatMode.Restart, 0L, 4, null), "", $composer, InfiniteTransition.f | 0x6030 | (j0_2.d << 9), 0);
            // The gradient start trails the end by initialValue on x, and the end's y is angle. At
            // progress 0 with the defaults, start is (-500, 0) and end is (0, 270).
            brush = h1_2.a_2.b(h1_2.b, baseColor2, geometry.Positions.of(((Number) animationProgress.getValue()).floatValue() - ((float) initialValue2), 0.0f), geometry.Positions.of(((Number) animationProgress.getValue()).floatValue(), angle2), 0, 8, (Object) null);
        } else {
            h1_2.a_2 brushCompanion = h1_2.b;
            // Two identical stops give a flat, unanimated fill when the shimmer is off.
            List colors = w_2.q(new r1_2[]{r1_2.j(r1_2.b.g()), r1_2.j(r1_2.b.g())});
            geometry.Position.Companion positionCompanion = geometry.Position.Companion;
            brush = h1_2.a_2.b(brushCompanion, colors, positionCompanion.zero(), positionCompanion.zero(), 0, 8, (Object) null);
        }
        if (j_2.H()) {
            j_2.P();
        }
        $composer.V();
        return brush;
    }
}
