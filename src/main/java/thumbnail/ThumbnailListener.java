package thumbnail;

/** A thumbnail of the thumbnail bar: told when it is selected and when its views are dropped. */
public interface ThumbnailListener {
    void release();

    void onSelected();

    void onDeselected();
}
