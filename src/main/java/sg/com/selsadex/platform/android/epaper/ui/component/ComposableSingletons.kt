/*
 * Holds fixed composable lambdas, each built once by composableLambdaInstance under its own
 * integer key and kept as a property of one of two nested singleton objects, so every use shares
 * the same instance. Each lambda brackets its work with traceEventStart and traceEventEnd, and
 * those calls run only while isTraceInProgress() is true. Every lambda except
 * EPaperHomeScreenKt.lambda3 first tests the changed bits and composer.skipping, and calls
 * skipToGroupEnd to skip its body. All three EPaperHomeScreenKt lambdas and
 * EPaperTopAppBarKt.lambda1 emit nothing beyond tracing. EPaperTopAppBarKt.lambda2 to lambda5
 * render EPaperTopAppBar with placeholder state and no callbacks, and each varies one input.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import epaper.ui.state.EPaperTopAppBarData
import screendata.EPaperScreenData
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperBaseUiState

/**
 * Groups the lambdas by the screen file named in each nested object, and each nested object's
 * properties are initialized the first time that object is accessed.
 */
object ComposableSingletons {
    /**
     * Three lambdas for the home screen, none of which composes any UI, so using them adds only
     * trace events and, for the first two, a skippable group.
     */
    object EPaperHomeScreenKt {
        /**
         * The body runs unless the masked changed bits report no change and the composer can skip.
         * With changed = 2, 2 and 0b1011 is 0b0010, so the outcome depends only on
         * composer.skipping. With changed = 3 the masked value is 0b0011, so the body always runs.
         */
        public val lambda1: Function2<Composer, Int, Any?> =
            composableLambdaInstance(
                1575035747,
                false,
                { composer: Composer, changed: Int ->

                    if ((changed and 0b1011 != 0b0010 || !composer.skipping)) {
                        // The key 1575035747 passed to composableLambdaInstance is reused as the
                        // trace key, pairing the event with this lambda, and the incoming changed
                        // value is passed through unchanged.
                        if (isTraceInProgress()) {
                            traceEventStart(
                                1575035747,
                                changed,
                                -1,
                                "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperHomeScreenKt.lambda-1.<anonymous> (EPaperHomeScreen.kt:74)"
                            )
                        }

                        // Nothing is composed between start and end, so the traced span covers an
                        // empty body.
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        // This branch is reached only when the masked changed bits equal 0b0010
                        // and composer.skipping is true. skipToGroupEnd lets the composer keep
                        // what it recorded for this group instead of running the body again.
                        composer.skipToGroupEnd()
                        // The labelled return leaves the lambda at once, so nothing after the
                        // if/else runs for a skipped group.
                        return@composableLambdaInstance
                    }
                }
            )

        /**
         * Has the same skip test and empty body as lambda1, under its own key 279584687.
         */
        public val lambda2: Function2<Composer, Int, Any?> =
            composableLambdaInstance(
                279584687,
                false,
                { composer: Composer, changed: Int ->

                    if ((changed and 0b1011 != 0b0010 || !composer.skipping)) {
                        // The trace label names lambda-2, which tells its events apart from those
                        // of lambda1 when both run.
                        if (isTraceInProgress()) {
                            traceEventStart(
                                279584687,
                                changed,
                                -1,
                                "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperHomeScreenKt.lambda-2.<anonymous> (EPaperHomeScreen.kt:75)"
                            )
                        }

                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                        return@composableLambdaInstance
                    }
                }
            )

        /**
         * Unlike the two lambdas above, this one takes an EPaperScreenData first and has no
         * changed or skipping test, so every invocation reaches the trace calls whenever tracing
         * is on.
         */
        public val lambda3: Function3<EPaperScreenData, Composer, Int, Any?> =
            composableLambdaInstance(
                492841221,
                false,
                { it: EPaperScreenData, composer: Composer, changed: Int ->

                    if (isTraceInProgress()) {
                        traceEventStart(
                            492841221,
                            changed,
                            -1,
                            "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperHomeScreenKt.lambda-3.<anonymous> (EPaperHomeScreen.kt:76)"
                        )
                    }

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            )
    }

    /**
     * Lambdas tied to the top app bar: lambda1 composes nothing, and lambda2 to lambda5 each
     * compose EPaperTopAppBar with a fresh EPaperBaseUiState and every callback set to null.
     */
    object EPaperTopAppBarKt {
        /**
         * Has the same skip test and empty body as EPaperHomeScreenKt.lambda1, under key
         * 716084308.
         */
        public val lambda1: Function2<Composer, Int, Any?> =
            composableLambdaInstance(
                716084308,
                false,
                { composer: Composer, changed: Int ->

                    if ((changed and 0b1011 != 0b0010 || !composer.skipping)) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                716084308,
                                changed,
                                -1,
                                "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperTopAppBarKt.lambda-1.<anonymous> (EPaperTopAppBar.kt:116)"
                            )
                        }

                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                        return@composableLambdaInstance
                    }
                }
            )

        /**
         * This is the baseline rendering, with all three EPaperBaseUiState flags false and
         * topAppBarData null. lambda3, lambda4 and lambda5 each change exactly one of these.
         */
        public val lambda2: Function2<Composer, Int, Any?> =
            composableLambdaInstance(
                -582558681,
                false,
                { composer: Composer, changed: Int ->

                    if ((changed and 0b1011 != 0b0010 || !composer.skipping)) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                -582558681,
                                changed,
                                -1,
                                "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperTopAppBarKt.lambda-2.<anonymous> (EPaperTopAppBar.kt:346)"
                            )
                        }

                        // A new EPaperBaseUiState is built every time this branch runs. changed is
                        // taken from EPaperBaseUiState.`$stable`, not from this lambda's own
                        // changed value. changed1 is 0 and mask1 is 2046, the same as in the
                        // lambda4 and lambda5 calls.
                        EPaperTopAppBar(
                            EPaperBaseUiState(
                                editionSwipeEnabled = false,
                                pinch = false,
                                scrollWithEdition = false,
                            ),
                            modifier = null,
                            topAppBarData = null,
                            onNavigationIconClick = null,
                            onMoreIconClick = null,
                            onCalendarIconClick = null,
                            onShareIconClick = null,
                            onBackIconClick = null,
                            onZoomReset = null,
                            onActionBarRendered = null,
                            onAction = null,
                            composer = composer,
                            changed = EPaperBaseUiState.`$stable`,
                            changed1 = 0,
                            mask1 = 2046,
                        )

                        // traceEventEnd runs only after EPaperTopAppBar returns, so the traced
                        // span covers that composition.
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                        return@composableLambdaInstance
                    }
                }
            )

        /**
         * Differs from lambda2 only in supplying topAppBarData with scrollbarVisibility set to
         * true.
         */
        public val lambda3: Function2<Composer, Int, Any?> =
            composableLambdaInstance(
                -1402155343,
                false,
                { composer: Composer, changed: Int ->

                    if ((changed and 0b1011 != 0b0010 || !composer.skipping)) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                -1402155343,
                                changed,
                                -1,
                                "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperTopAppBarKt.lambda-3.<anonymous> (EPaperTopAppBar.kt:360)"
                            )
                        }

                        // Starts from the no-argument EPaperTopAppBarData and copies it, so only
                        // scrollbarVisibility differs from its defaults.
                        val topAppBarData: EPaperTopAppBarData = EPaperTopAppBarData().copy(
                            scrollbarVisibility = true,
                        )
                        // Besides passing topAppBarData, this call ORs 0x200 into changed and uses
                        // mask1 2042 instead of the 2046 used by the other EPaperTopAppBar calls
                        // in this object.
                        EPaperTopAppBar(
                            EPaperBaseUiState(
                                editionSwipeEnabled = false,
                                pinch = false,
                                scrollWithEdition = false,
                            ),
                            modifier = null,
                            topAppBarData = topAppBarData,
                            onNavigationIconClick = null,
                            onMoreIconClick = null,
                            onCalendarIconClick = null,
                            onShareIconClick = null,
                            onBackIconClick = null,
                            onZoomReset = null,
                            onActionBarRendered = null,
                            onAction = null,
                            composer = composer,
                            changed = EPaperBaseUiState.`$stable` or 0x200,
                            changed1 = 0,
                            mask1 = 2042,
                        )

                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                        return@composableLambdaInstance
                    }
                }
            )

        /**
         * Same as lambda2 except that editionSwipeEnabled is true.
         */
        public val lambda4: Function2<Composer, Int, Any?> =
            composableLambdaInstance(
                1483876319,
                false,
                { composer: Composer, changed: Int ->

                    if ((changed and 0b1011 != 0b0010 || !composer.skipping)) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                1483876319,
                                changed,
                                -1,
                                "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperTopAppBarKt.lambda-4.<anonymous> (EPaperTopAppBar.kt:377)"
                            )
                        }

                        EPaperTopAppBar(
                            EPaperBaseUiState(
                                editionSwipeEnabled = true,
                                pinch = false,
                                scrollWithEdition = false,
                            ),
                            modifier = null,
                            topAppBarData = null,
                            onNavigationIconClick = null,
                            onMoreIconClick = null,
                            onCalendarIconClick = null,
                            onShareIconClick = null,
                            onBackIconClick = null,
                            onZoomReset = null,
                            onActionBarRendered = null,
                            onAction = null,
                            composer = composer,
                            changed = EPaperBaseUiState.`$stable`,
                            changed1 = 0,
                            mask1 = 2046,
                        )

                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                        return@composableLambdaInstance
                    }
                }
            )

        /**
         * Same as lambda2 except that scrollWithEdition is true. pinch stays false in all four
         * EPaperTopAppBar calls.
         */
        public val lambda5: Function2<Composer, Int, Any?> =
            composableLambdaInstance(
                1667910132,
                false,
                { composer: Composer, changed: Int ->

                    if ((changed and 0b1011 != 0b0010 || !composer.skipping)) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                1667910132,
                                changed,
                                -1,
                                "sg.com.selsadex.platform.android.epaper.ui.component.ComposableSingletons\$EPaperTopAppBarKt.lambda-5.<anonymous> (EPaperTopAppBar.kt:391)"
                            )
                        }

                        EPaperTopAppBar(
                            EPaperBaseUiState(
                                editionSwipeEnabled = false,
                                pinch = false,
                                scrollWithEdition = true,
                            ),
                            modifier = null,
                            topAppBarData = null,
                            onNavigationIconClick = null,
                            onMoreIconClick = null,
                            onCalendarIconClick = null,
                            onShareIconClick = null,
                            onBackIconClick = null,
                            onZoomReset = null,
                            onActionBarRendered = null,
                            onAction = null,
                            composer = composer,
                            changed = EPaperBaseUiState.`$stable`,
                            changed1 = 0,
                            mask1 = 2046,
                        )

                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                        return@composableLambdaInstance
                    }
                }
            )
    }
}
