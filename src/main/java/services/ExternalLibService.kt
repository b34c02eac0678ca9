package services

import com.valtalia.enews.external.serviceapi.LibServiceHandler

/** A host service the reader's page model asks for (through ExternalLibServiceHandler). */
interface ExternalLibService : LibServiceHandler
