/*
 * Static helpers that convert between page-list positions and slots holding one or two pages.
 * isEdgePage decides which pages stand alone. Each converter walks from the start, stepping one
 * position for an edge page and two otherwise, so its cost grows with the position.
 */
package app.reader;

import app.article.CatalogPage;
import app.article.Issue2;
import app.article.PageList;

import com.valtalia.enews.util.AnalyticsService;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

public abstract class PageIndexes {

   public static final String TAG = "c8.e";

   /**
    * Counts pages that are neither ready nor excluded, up to and including target, and spreads
    * before target count twice. For example, [single, spread, target] gives 1 + 2 + 1 = 4. A
    * target that is never found yields the total.
    */
   public static int countSlotsBefore(Issue2 publication, CatalogPage target) {
      int count = 0;

      for(int i = 0; i < publication.getPages().size(); ++i) {
         CatalogPage page = (CatalogPage)publication.getPages().get(i);
         if(!page.ready && !publication.isExcluded(page)) {
            if(page.getSpread() && page != target) {
               count += 2;
            } else {
               ++count;
            }

            if(page == target) {
               break;
            }
         }
      }

      return count;
   }

   public static boolean isEdgePage(Issue2 publication, CatalogPage page) {
      boolean first = (page.getIndex() == 0);
      boolean last = (page.getIndex() == publication.getPageLists().size() - 1);
      // Pages at either end, spreads, expanded pages and ready pages each fill a slot alone.
      return first || page.getSpread() || page.isExpanded() || last || page.ready;
   }

   public static int spreadIndexToPageIndex(Issue2 publication, int index) {
      // Returns the position where the slot holding index begins. With page 0 an edge and pages 1
      // and 2 a pair, index 2 gives 1. Negative input gives -1.
      int pageIndex = -1;

      for(int i = 0; i <= index;) {
         int increment = isEdgePage(publication, ((PageList)publication.getPageLists().get(i)).getPage(0))?1:2;
         pageIndex = i;
         i += increment;
      }

      return pageIndex;
   }

   public static int pageIndexToSpreadIndex(Issue2 publication, int pageIndex) {
      // Returns the zero-based slot holding pageIndex. In that layout, page 0 is slot 0 and pages
      // 1 and 2 are slot 1.
      int index = -1;

      for(int i = 0; i <= pageIndex;) {
         boolean isedge = isEdgePage(publication, ((PageList)publication.getPageLists().get(i)).getPage(0));
         if(isedge) {
            i += 1;
         } else {
            i += 2;
         }
         index++;
      }

      return index;
   }

   public static int spreadCountToPageIndex(Issue2 publication, int count) {
      // Walks count slots over getPages() and returns the first page of the next slot. In that
      // layout, count 2 gives 3, and count 0 or less gives 0.
      int index = 0;

      for(int i = 0; i < count; ++i) {
         try {
            if(isEdgePage(publication, (CatalogPage)publication.getPages().get(index))) {
               ++index;
            } else {
               index += 2;
            }
         } catch (IndexOutOfBoundsException ie) {
            LogInstrumentation.e(TAG, "Got exception for " + publication.getIssueId() + " Publication name : " + publication.getPublicationName() + " Publication date : " + publication.getPublicationDate(), ie);
            AnalyticsService.INSTANCE.logError("0", "Got IndexOutOfBoundsException for " + publication.getIssueId() + " Publication name : " + publication.getPublicationName() + " Publication date : " + publication.getPublicationDate(), ie);
            // A failed lookup is logged and reported to analytics. If the walk has passed the last
            // page, it returns the last page.
            if (index >= publication.getPages().size()) {
               LogInstrumentation.w(TAG, "Got some exception for index calculation , re-calculated now as : " + Integer.toString(publication.getPages().size() - 1));
               index = publication.getPages().size() - 1;
               return index;
            }
         }
      }

      if(index > 0 && index >= publication.getPages().size()) {
         index = publication.getPages().size() - 1;
      }

      return index;
   }
}
