package pelrotro.local

import app.moengage.sync.MessageSyncDataSource

/** The push-amp sync's stored side is the message sync's data source. */
typealias LocalRepository = MessageSyncDataSource
