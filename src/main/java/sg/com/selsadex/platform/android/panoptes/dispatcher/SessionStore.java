package sg.com.selsadex.platform.android.panoptes.dispatcher;

import dn.c_2;

public interface SessionStore {

    /**
     * Both methods return untyped Object. save takes one whole VisitorIdentity.
     */
    Object load(c_2 continuation);
    Object save(VisitorIdentity visitorIdentity, c_2 continuation);
}
