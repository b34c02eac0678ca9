package com.ps.bt.bt_flutter

import androidx.lifecycle.ViewModel
import sg.com.selsadex.platform.android.epaper.PaperBoy

/** The main screen's view model; it holds the PaperBoy single that the e-paper channel shares. */
class MainActivityViewModel(val paperBoy: PaperBoy) : ViewModel()
