package com.ps.bt.bt_flutter

/**
 * The launcher activity: the Flutter UI hosted on the cached engine of FlutterEngineManager.
 */
class MainActivity : BTBaseFragmentActivity()
