package providers;

import com.valtalia.enews.authentication.CCIAccessProtocolManager;
import com.valtalia.enews.authentication.CCIRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Default parts the reader library hands out, chosen by kind. Kind 15, the header provider
 * CCIApplication installs, adds no headers of its own: a host that needs request headers for its
 * issue server installs its own provider. Kind 19, the login form's result listener, leaves the
 * result to the UI callback the login request also carries.
 */
public class ProviderFactory implements CCIAccessProtocolManager.HeaderProvider, CCIRequestCallback {

    public final int kind;

    public ProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Map<String, String> getHeaders(String url) {
        return new HashMap<>();
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onFailure(String message) {
    }
}
