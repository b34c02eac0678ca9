/*
 * Three content tabs, each a final class with one shared INSTANCE, and each treats all of its own
 * instances as equal, so tabs compare correctly with equals whichever object is held.
 */
package sg.com.selsadex.platform.android.epaper.ui.component;

public interface ContentTab {

    final class CoverTab implements ContentTab {

        /**
         * The implicit constructor is public, so other instances can exist; equals below makes
         * them interchangeable with INSTANCE.
         */
        public static final CoverTab INSTANCE = new CoverTab();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Rejects null and the other tab kinds; with no fields to compare, any CoverTab equals
            // any other.
            if (!(o instanceof CoverTab)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A constant hash stays consistent with equals, since all CoverTab instances are
            // equal.
            return 957899976;
        }

        @Override
        public String toString() {
            return "Cover";
        }
    }

    final class DownloadsTab implements ContentTab {

        public static final DownloadsTab INSTANCE = new DownloadsTab();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DownloadsTab)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1370384764;
        }

        @Override
        public String toString() {
            return "Downloads";
        }
    }

    final class TileViewTab implements ContentTab {

        public static final TileViewTab INSTANCE = new TileViewTab();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TileViewTab)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -718601278;
        }

        @Override
        public String toString() {
            return "TileView";
        }
    }
}
