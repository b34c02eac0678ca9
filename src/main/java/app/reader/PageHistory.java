/*
 * Keeps a back-navigation stack of page positions for one issue and rewrites it when the device
 * turns. Positions enter through pushPage, pushCurrentPage and applyPendingIndex, and leave
 * through popIndex. When the issue is not in single-page mode and landscape is false, they are
 * stored after pageIndexToSpreadIndex; otherwise they are stored as page positions. setPublication
 * must run first, because most methods read publication without a null check.
 */
package app.reader;

import app.article.CatalogPage;
import app.article.Issue2;

import c9.IssueManager;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.util.Stack;

public class PageHistory {

   public static final String TAG = "c8.d";
   public String publicationId;
   public Issue2 publication;
   /**
    * The top of the stack is the newest position. Each value is in the mode that was active when
    * it was pushed or last remapped.
    */
   public Stack<Integer> history = new Stack();
   public boolean landscape = false;
   public boolean enabled = false;
   /**
    * -1 means no position is pending. setPublication and applyPendingIndex reset it to this value.
    */
   public int pendingIndex = -1;

   public final int toDisplayIndex(int indexAsPageIndex) {
      return !this.publication.isSinglePageMode() && !this.landscape ? PageIndexes.pageIndexToSpreadIndex(this.publication, indexAsPageIndex) : indexAsPageIndex;
   }

   public int popIndex() {
      // Returns -1 on an empty stack instead of letting Stack.pop throw EmptyStackException.
      return this.hasHistory()?((Integer)this.history.pop()).intValue():-1;
   }

   public String getPublicationName() {
      return this.publication != null?this.publication.getName():null;
   }

   public boolean hasHistory() {
      return !this.history.isEmpty();
   }

   /** Takes the current state of the issue from the store again. */
   public void refresh() {
      if (this.publicationId != null) {
         this.loadPublication();
      }
   }

   public void loadPublication() {
      this.publication = IssueManager.getInstance().get(this.publicationId);
   }

   // Converts the stored indexes after the orientation has changed.
   public final void remapHistory() {
      Stack remappedHistory = new Stack();

      for(int i = 0; i < this.history.size(); ++i) {
         int currentIndex = ((Integer)this.history.get(i)).intValue();
         // Clamps entries past the last page list so the lookups below stay in range, e.g. 12 with
         // 10 lists becomes 9.
         if (currentIndex >= this.publication.getPageLists().size()) {
            currentIndex = this.publication.getPageLists().size() - 1;
         }

         LogInstrumentation.d(TAG, "current index value;" + currentIndex);
         // landscape still holds the orientation being left, because setLandscape calls this
         // before it assigns the new flag.
         if(this.landscape) {
            int spreadIndex = PageIndexes.pageIndexToSpreadIndex(this.publication, currentIndex);
            LogInstrumentation.d(TAG, "landscape index value:" + spreadIndex + " for portrait index:" + currentIndex);
            this.pushRestoredIndex(remappedHistory, spreadIndex);
         } else {
            CatalogPage currentPage = (CatalogPage)this.publication.getPages().get(currentIndex);
            // An edge page keeps its single position. Any other page expands to itself and the
            // following position, e.g. 4 becomes 4 then 5.
            if(PageIndexes.isEdgePage(this.publication, currentPage)) {
               LogInstrumentation.d(TAG, "portrait index value:" + currentIndex + " for landscape index:" + currentIndex);
               this.pushRestoredIndex(remappedHistory, currentIndex);
            } else {
               LogInstrumentation.d(TAG, "portrait index value:" + currentIndex + " and " + (currentIndex + 1) + " for landscape index:" + currentIndex);
               this.pushRestoredIndex(remappedHistory, currentIndex);
               this.pushRestoredIndex(remappedHistory, currentIndex + 1);
            }
         }
      }

      // When landscape is being left and the newest entry equals the slot start of the current
      // page, that entry is dropped so going back does not land on the page already shown.
      if(!remappedHistory.isEmpty()) {
         int currentIndex = PageIndexes.spreadIndexToPageIndex(this.publication, this.publication.getCurrentPage().getIndex());
         if(currentIndex == ((Integer)remappedHistory.peek()).intValue() && this.landscape) {
            LogInstrumentation.d(TAG, "removing last index from stack because of same current index in landscape mode:" + remappedHistory.pop());
         }
      }

      this.history.clear();
      this.history.addAll(remappedHistory);
   }

   public final void remapPendingIndex() {
      // Uses the old flag, as remapHistory does. For -1, the first branch gives -1 and the second
      // gives 0, since the loop in spreadCountToPageIndex does not run.
      if(this.landscape) {
         this.pendingIndex = PageIndexes.pageIndexToSpreadIndex(this.publication, this.pendingIndex);
      } else {
         this.pendingIndex = PageIndexes.spreadCountToPageIndex(this.publication, this.pendingIndex);
      }

   }

   public void setPublication(String publicationId, boolean enabled) {
      this.enabled = enabled;
      this.publicationId = publicationId;
      this.publication = null;
      this.loadPublication();
      this.history.clear();
      // The flag returns to false whatever the device orientation is.
      this.landscape = false;
      this.pendingIndex = -1;
   }

   public void setPendingIndex(int index) {
      this.pendingIndex = this.toDisplayIndex(index);
   }

   public void setLandscape(boolean landscape) {
      // Remaps only when the issue is not single-page, the flag actually changes and history is
      // enabled. The flag itself is stored in every case.
      if(!this.publication.isSinglePageMode() && landscape != this.landscape && this.enabled) {
         this.remapPendingIndex();
         this.remapHistory();
      }

      this.landscape = landscape;
   }

   public final void pushPage(CatalogPage page) {
      if(page != null && this.enabled) {
         int pageIndex = page.getIndex();
         if(!this.publication.isSinglePageMode() && !this.landscape) {
            pageIndex = PageIndexes.pageIndexToSpreadIndex(this.publication, pageIndex);
         }

         // Pushes only when the stack is empty or its top differs, so visiting the same position
         // twice in a row adds one entry.
         if(!this.history.isEmpty() && ((Integer)this.history.peek()).intValue() != pageIndex || this.history.size() == 0) {
            LogInstrumentation.d(TAG, "storing in history with page index: " + pageIndex);
            this.history.push(Integer.valueOf(pageIndex));
         }
      }
   }

   public void pushCurrentPage() {
      this.pushPage(this.publication.getCurrentPage());
   }

   public void applyPendingIndex() {
      int index = this.toDisplayIndex(this.publication.getCurrentPage().getIndex());
      // The pending position is pushed only if it is set and differs from the current one. It is
      // cleared either way.
      if(this.pendingIndex != -1 && this.pendingIndex != index) {
         this.pushPage((CatalogPage)this.publication.getPages().get(this.pendingIndex));
      }

      this.pendingIndex = -1;
   }

   public final void pushRestoredIndex(Stack<Integer> pushRestoredIndex, int indexAsPageIndex) {
      // Skips a value equal to the current top, e.g. when two page positions map to the same
      // spread.
      if(!pushRestoredIndex.isEmpty() && ((Integer)pushRestoredIndex.peek()).intValue() == indexAsPageIndex && pushRestoredIndex.size() != 0) {
         return;
      }

      LogInstrumentation.d(TAG, "restoring in history with page index: " + indexAsPageIndex);
      pushRestoredIndex.push(Integer.valueOf(indexAsPageIndex));
   }
}
