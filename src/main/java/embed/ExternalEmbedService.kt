package embed

import com.valtalia.enews.external.serviceapi.LibServiceHandler

/** A host service that embeds external content in the reader; registered with ExternalLibServiceHandler. */
interface ExternalEmbedService : LibServiceHandler
