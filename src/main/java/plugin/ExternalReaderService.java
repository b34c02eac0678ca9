package plugin;

import com.valtalia.enews.external.serviceapi.LibServiceHandler;

/**
 * A host service the reader's page adapter looks up among the reader library's services.
 */
public interface ExternalReaderService extends LibServiceHandler {
}
