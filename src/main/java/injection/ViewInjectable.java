package injection;

/** Binds its view fields from a finder each time its views change. */
public interface ViewInjectable {
    void bindViews(ViewFinder viewFinder);
}
