package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Makes the lists shared between threads: synchronized on the list itself. */
public final class ListFactory {
    private ListFactory() {
    }

    public static <T> List<T> newList() {
        return Collections.synchronizedList(new ArrayList<T>());
    }
}
