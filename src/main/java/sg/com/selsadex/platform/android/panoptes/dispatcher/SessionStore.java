package sg.com.selsadex.platform.android.panoptes.dispatcher;

import kotlin.coroutines.Continuation;

public interface SessionStore {

    /**
     * Both methods return untyped Object. save takes one whole VisitorIdentity.
     */
    Object load(Continuation continuation);
    Object save(VisitorIdentity visitorIdentity, Continuation continuation);
}
