package thumbnail;

import pages.PageHost;

/** The thumbnail bar's host for its adapter: told when a waited-for thumbnail is instantiated. */
public interface PageCallback extends PageHost {
    void onPageInstantiated(int position);
}
