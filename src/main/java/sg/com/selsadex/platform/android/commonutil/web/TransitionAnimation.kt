package sg.com.selsadex.platform.android.commonutil.web

/**
 * Enter and exit animation resource ids of a transition; 0 means none.
 */
typealias TransitionAnimation = Pair<Int, Int>
