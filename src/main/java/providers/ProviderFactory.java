package providers;

import com.valtalia.enews.authentication.CCIAccessProtocolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Default parts the reader library hands out, chosen by kind. Kind 15, the header provider
 * CCIApplication installs, adds no headers of its own: a host that needs request headers for its
 * issue server installs its own provider.
 */
public class ProviderFactory implements CCIAccessProtocolManager.HeaderProvider {

    public final int kind;

    public ProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Map<String, String> getHeaders(String url) {
        return new HashMap<>();
    }
}
