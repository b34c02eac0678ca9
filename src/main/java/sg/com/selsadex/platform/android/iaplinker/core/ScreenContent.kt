package sg.com.selsadex.platform.android.iaplinker.core
