/*
 * Tracks a reader's place in an issue whose page spans may have an interstitial page spliced in,
 * and translates between pager indices and issue span indices. When an interstitial is selected,
 * selectPage fills currentSpan with the lone interstitial page, fills interstitialSpan with the
 * chosen span plus the inserted copies, and opens pager slots at currentPage-1 and currentPage+1
 * through hasPrevious and hasNext. While the state is not NO_INTERSTITIALS, getSpan, toIssueIndex
 * and toSpanLocation read these fields to resolve positions. onPageTapped drives the state through
 * markViewed and a countdown of viewed pages; clearNeighbours must run before resetSpanBounds so
 * that currentPage maps straight back to an issue span.
 */
package com.valtalia.enews.activities.pageview.digital;

import app.article.CatalogPage;
import app.article.Issue2;
import app.article.PageList;

import com.valtalia.enews.external.ExternalLibServiceHandler;

import app.pager.PageData;

import services.ExternalLibService;

import java.util.ArrayList;
import java.util.List;

public class PhysicalIssue {

    public Issue2 issue;
    public int currentPage;
    public InterstitialsState interstitialsState = InterstitialsState.NO_INTERSTITIALS;
    /**
     * Positions within interstitialSpan where copies of the interstitial were inserted;
     * Integer.MAX_VALUE marks an unused slot, and because no real index reaches it, comparisons
     * such as spanIndex >= interstitialPages[i] are then false.
     */
    public int[] interstitialPages = {Integer.MAX_VALUE, Integer.MAX_VALUE};
    public PageList currentSpan = new PageList();
    public PageList interstitialSpan = new PageList();
    /**
     * Kept as 0 or 1 rather than boolean because they are added directly to page counts and index
     * offsets.
     */
    public int hasPrevious = 0;
    public int hasNext = 0;
    /**
     * Holds one boxed Integer per issue span: the last viewed offset inside that span, indexed by
     * issue span and not by pager index.
     */
    public List spanProgress = new ArrayList();
    public int interstitialCounter;
    public int interstitialLimit;
    public CatalogPage lastArticle = null;
    public boolean interactive;


    public int lastPageIndex = -1;

    public PhysicalIssue(Issue2 issue, int startPage, boolean interactive) {
        this.interactive = interactive;
        this.issue = issue;
        ExternalLibServiceHandler.INSTANCE.getService(ExternalLibService.class);
        // With interstitials enabled but no interval, both counters start at -1, so the decrement
        // in onPageTapped never brings them to zero.
        if (issue.interstitialsEnabled()) {
            if (!issue.hasInterstitialInterval()) {
                interstitialLimit = -1;
                interstitialCounter = -1;
                lastPageIndex = 0;
            }
            else {
                interstitialLimit = issue.getInterstitialInterval();
                interstitialCounter = issue.getInterstitialInterval();
            }
        }

        // Seeds a zero for every span so that spanProgress.set and get in markViewed and
        // getPageProgress have an entry to address.
        for (int i = 0; i < issue.getSpans().size(); i++) {
            spanProgress.add(0);
        }
    }


    /**
     * Marks the tapped page as viewed and updates the interstitial state. Returns the page
     * position together with whether the view may advance.
     */

    public PageSelection onPageTapped(int selectedSpan, int selectedPage, Axis swipeAxis, boolean isPortrait) {
        boolean advanceHorizontally = true;

        // A null result means the tapped page is an available article; a non-null result means an
        // ordinary page was marked viewed and its issue location returned.
        PageData previousPosition = markViewed(selectedSpan, selectedPage, isPortrait);

        if (previousPosition != null) {

            // Counts down viewed pages. With an interval of 3, the third viewed page brings it to
            // 0, which may select an interstitial and then reloads it to 3.
            interstitialCounter--;

            if (this.interstitialsState == InterstitialsState.NO_INTERSTITIALS) {
                if ((this.issue.hasInterstitialInterval()) && (issue.getInterstitialInterval() != -1) && (interstitialCounter == 0)) {
                    if (issue.interstitialsEnabled() && issue.hasInterstitialInterval() && canShowInterstitial()) {
                        selectPage(previousPosition.index, previousPosition.offset);
                    }
                    this.interstitialsState = InterstitialsState.UNVIEWED_INTERSTITIALS;
                    interstitialCounter = ((this.issue.hasInterstitialInterval()) ? this.issue.getInterstitialInterval() : -1);
                } else {
                    advanceHorizontally = false;
                }

            } else {

                clearNeighbours();
                resetSpanBounds();
                this.issue.clearInterstitial();
                this.interstitialsState = InterstitialsState.NO_INTERSTITIALS;
            }

        } else {

            // A vertical swipe drops the neighbour slots, while any other axis keeps them and only
            // stops the horizontal advance.
            if (swipeAxis == Axis.vertical) {

                clearNeighbours();
            } else {

                advanceHorizontally = false;
            }

            interstitialCounter = ((this.issue.hasInterstitialInterval()) ? this.issue.getInterstitialInterval() : -1);
            this.interstitialsState = InterstitialsState.VIEWED_INTERSTITIAL;
        }


        return new PageSelection(previousPosition, advanceHorizontally);
    }

    public List locationsFor(int spanIndex, boolean isPortrait) {
        List locations = new ArrayList();

        // For an interstitial index, the result lists the neighbour pager slots and the inserted
        // positions on the current page instead of a single located page.
        if (this.issue.isInterstitialIndex(spanIndex)) {
            if (hasPrevious == 1) {
                locations.add(new PageData(currentPage - 1, 0));
            }
            if (hasNext == 1) {
                locations.add(new PageData(currentPage + 1, 0));
            }
            if (interstitialPages[0] != Integer.MAX_VALUE) {
                locations.add(new PageData(currentPage, interstitialPages[0]));
            }
            if (interstitialPages[1] != Integer.MAX_VALUE) {
                locations.add(new PageData(currentPage, interstitialPages[1]));
            }

            return locations;
        }

        locations.add(locate(spanIndex, isPortrait));
        return locations;
    }

    public int getSpanOffset(int selectedSpan, int ebPageSpanIndex) {
        int result;

        // Returns -1 when the current span holds no inserted interstitial and -2 when it does, so
        // callers can tell these cases apart from a real page offset.
        if ((selectedSpan == this.currentPage) && this.issue.isInterstitialIndex(ebPageSpanIndex)) {
            if ((interstitialPages[0] == Integer.MAX_VALUE) && (interstitialPages[1] == Integer.MAX_VALUE)) {
                result = -1;
            } else {
                result = -2;
            }
        } else {
            result = getSpan(selectedSpan).indexOfPageIndex(ebPageSpanIndex);
        }

        return result;
    }

    public CatalogPage getLastArticle() {

        return lastArticle;
    }

    public PageData getInterstitialPosition(int span, int page) {

        int pageIndex = span;
        // Only a viewed interstitial has a position; in every other state the method returns null.
        if (this.interstitialsState == InterstitialsState.VIEWED_INTERSTITIAL) {

            if ((this.currentPage == 0) || (span == this.currentPage)) {
                pageIndex = span;
            } else if ((span == (this.currentPage - 1)) && (this.hasPrevious == 1)) {
                pageIndex = span;
            } else if ((span == (this.currentPage + 1)) && (this.hasNext == 1)) {

                // The next-neighbour slot sits one pager index above the span it shows, so one is
                // subtracted here.
                pageIndex = span - 1;
            } else {
                pageIndex = -1;
            }

            if ((this.interstitialPages[0] == Integer.MAX_VALUE) && (this.interstitialPages[1] == Integer.MAX_VALUE)) {
                page = 0;
            }
            else {
                if ((this.interstitialPages[0] == Integer.MAX_VALUE) || (this.interstitialPages[1] == Integer.MAX_VALUE)) {
                    pageIndex = (span >= this.currentPage) ? this.currentPage : span;
                }
                else {
                    // When copies sit on both sides, the second one is moved back one offset so
                    // that it resolves next to the first.
                    if (page == this.interstitialPages[1]) {
                        page--;
                    }
                    pageIndex = (span >= this.currentPage) ? this.currentPage : span;
                }
            }

            return new PageData(pageIndex, page);
        }

        return null;
    }

    public Issue2 getIssue() {
        return this.issue;
    }

    public int getPageProgress(int index) {
        if (isInterstitial(index)) {
            return 0;
        } else {
            int issuePage = toIssueIndex(index);
            return (int) spanProgress.get(issuePage);
        }
    }

    /**
     * Converts a pager page and offset to issue coordinates by skipping any inserted copies before
     * the offset. With interstitialPages {2,4} on the current page, offset 5 becomes 3.
     */
    public final PageData toSpanLocation(int pageIndex, int spanIndex) {
        int i = toIssueIndex(pageIndex);
        if (this.interstitialsState != InterstitialsState.NO_INTERSTITIALS) {
            int adjustedIndex = spanIndex;
            if ((pageIndex == currentPage) && (spanIndex >= interstitialPages[0])) {
                adjustedIndex--;
            }

            if ((pageIndex == currentPage) && (spanIndex >= interstitialPages[1])) {
                adjustedIndex--;
            }
            spanIndex = adjustedIndex;
        }

        return new PageData(i, spanIndex);
    }

    /**
     * Pages below currentPage keep their index. The current page drops the previous slot, and
     * later pages drop both. After selectPage(3), with currentPage 4 and both flags 1, pager 4
     * maps to span 3 and pager 6 maps to span 4.
     */
    public int toIssueIndex(int pagerIndex) {
        int offset = 0;

        if (pagerIndex == this.currentPage) {
            offset = hasPrevious;
        } else if (pagerIndex > this.currentPage) {
            offset = hasPrevious + hasNext;
        } else {
            return pagerIndex;
        }

        return pagerIndex - offset;
    }

    public PageData locate(int ebPage, boolean exact) {
        for (int spanIndex = 0; spanIndex < getSpanCount(); spanIndex++) {

            PageList span = getSpan(spanIndex);
            int viewpagerIndex = span.indexOfPageIndex(ebPage);
            if (viewpagerIndex != -1) {
                return new PageData(spanIndex, viewpagerIndex);
            }
        }
        // Thrown when no span contains the requested page index, so callers must pass an index
        // that exists in the issue.
        throw new IllegalArgumentException("Page with spanIndex " + ebPage +
                " did not appear in any span");
    }

    public CatalogPage getArticleAt(int spanIndex, int index) {
        return getSpan(spanIndex).getPage(index);
    }

    public PageList getSpan(int index) {
        // Neighbour slots resolve to the lone interstitial and the current page to the widened
        // span, but only while an interstitial is active.
        if (this.issue.interstitialsEnabled() && this.issue.hasInterstitialInterval() && (this.interstitialsState != InterstitialsState.NO_INTERSTITIALS)) {
            if (isInterstitial(index)) {
                return this.currentSpan;
            }
            if (index == this.currentPage) {
                return this.interstitialSpan;
            }
        }

        return (PageList) this.issue.getSpans().get(toIssueIndex(index));
    }


    /**
     * Single-page layouts, and callers passing pdfOverride, count one pager page per span; other
     * layouts count spreads from countPages. The neighbour slots are added in both cases.
     */
    public int getPageCount(boolean pdfOverride) {
        return (this.issue.isSinglePageLayout())
                ? (this.issue.getSpans().size() + this.hasPrevious + this.hasNext)
                : (pdfOverride)
                ? this.issue.getSpans().size() + this.hasPrevious + this.hasNext
                : countPages() + this.hasPrevious + this.hasNext;
    }

    public int getSpanPageCount(int index) {
        return getSpan(index).size();
    }

    public int getPagerIndex(int spanIndex) {
        // Neighbour slots are reported after all real spans, at spans.size() and spans.size() + 1.
        if ((spanIndex == (this.currentPage - 1)) && (this.hasPrevious == 1)) {
            return this.issue.getSpans().size();
        }
        if ((spanIndex == (this.currentPage + 1)) && (this.hasNext == 1)) {
            return this.issue.getSpans().size() + 1;
        }
        return toIssueIndex(spanIndex);
    }

    /**
     * Counts spreads by letting each ordinary page other than the first and last absorb the
     * following span. With six ordinary spans, i runs 0, 1 (skipping 2), 3 (skipping 4), 5, giving
     * 4.
     */
    public final int countPages() {
        int pageCount = 0;
        for (int i = 0; i < this.issue.getSpans().size(); i++) {
            CatalogPage article = ((PageList) this.issue.getSpans().get(i)).getPage(0);
            boolean isFirstPage = false;
            boolean isLastPage = false;
            if (i == 0) {
                isFirstPage = true;
            }
            if (i == this.issue.getSpans().size() - 1) {
                isLastPage = true;
            }
            // an ordinary page shares its spread with the following one
            if (!isFirstPage && !isLastPage && !article.isSinglePage() && !article.isDoublePage() && !this.issue.isInterstitialIndex(article.getIndex())) {
                i++;
            }
            pageCount++;
        }
        return pageCount;
    }

    public int getSpanCount() {
        return this.issue.getSpans().size() + this.hasPrevious + this.hasNext;
    }


    public final void selectPage(int span, int interstitialIndex) {
        PageList pdfSpan = (PageList) this.issue.getSpans().get(span);
        pdfSpan.getPage(interstitialIndex);

        CatalogPage article = this.issue.getInterstitial();

        this.currentSpan.clear();

        this.currentSpan.addPage(article);

        this.interstitialSpan.clear();
        this.interstitialSpan.addAllPages((PageList) this.issue.getSpans().get(span));
        // A first-page selection inserts the copy after it, a middle page gets copies before and
        // after (the second at +2 because the first shifted it), a last page gets one before, and
        // a single-page span gets none.
        if (pdfSpan.size() > 1) {
            if (interstitialIndex == 0) {

                interstitialPages[0] = Integer.MAX_VALUE;
                interstitialPages[1] = interstitialIndex + 1;
                this.interstitialSpan.insertPage(interstitialPages[1], article);
            }
            else if (interstitialIndex < pdfSpan.size() - 1) {

                interstitialPages[0] = interstitialIndex;
                interstitialPages[1] = interstitialIndex + 2;
                this.interstitialSpan.insertPage(interstitialPages[0], article);
                this.interstitialSpan.insertPage(interstitialPages[1], article);
            }
            else {
                interstitialPages[0] = interstitialIndex;
                interstitialPages[1] = Integer.MAX_VALUE;
                this.interstitialSpan.insertPage(interstitialPages[0], article);
            }
        }
        else {
            interstitialPages[0] = Integer.MAX_VALUE;
            interstitialPages[1] = Integer.MAX_VALUE;
        }

        currentPage = span;
        hasPrevious = 0;
        hasNext = 0;
        // Only the first span has no previous slot and only the last span has no next slot.
        // Otherwise currentPage moves up one so that the previous neighbour can sit at span.
        if (span != 0) {
            hasPrevious = 1;
            currentPage = span + 1;
        }
        if (span != this.issue.getSpans().size() - 1) {
            hasNext = 1;
        }
    }

    public boolean hasAdjacentPage() {
        return ((this.hasPrevious == 1) || (this.hasNext == 1));
    }

    public boolean isInterstitial(int viewPagerIndex) {
        return (viewPagerIndex == (this.currentPage - 1) && this.hasPrevious == 1) || (viewPagerIndex == (this.currentPage + 1) && this.hasNext == 1);
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean canShowInterstitial() {
        return false;
    }

    public PageSelection selectWithoutAdvance(int spanIndex, int ebPageSpanIndex, boolean isPortrait) {
        PageData pageData = markViewed(spanIndex, ebPageSpanIndex, isPortrait);
        return new PageSelection(pageData, false);
    }


    /**
     * Removing the previous slot shifts every later pager index down, so currentPage is
     * decremented to keep pointing at the same span.
     */
    public final void clearNeighbours() {


        if (hasPrevious == 1) {
            hasPrevious = 0;
            currentPage--;
        }
        hasNext = 0;
    }

    public final void resetSpanBounds() {
        this.interstitialSpan.clear();
        // Depends on the neighbour flags already having been cleared, so that
        // toIssueIndex(currentPage) names the span being restored.
        this.interstitialSpan.addAllPages((PageList) this.issue.getSpans().get(toIssueIndex(this.currentPage)));
        this.interstitialPages[0] = Integer.MAX_VALUE;
        this.interstitialPages[1] = Integer.MAX_VALUE;
    }

    public final PageData markViewed(int epubIssueSpanIndex, int doubleSpanIndex, boolean isPortrait) {
        // Available articles only record lastArticle and are not counted as viewed; other pages
        // are marked viewed and their issue offset is stored as the span's progress.
        CatalogPage article = getSpan(epubIssueSpanIndex).getPage(doubleSpanIndex);
        if (article.isArticle() && (this.issue.isArticleAvailable(article))) {

            lastArticle = article;
            return null;
        }

        lastArticle = null;
        this.issue.setViewed(article);


        PageData loc = toSpanLocation(epubIssueSpanIndex, doubleSpanIndex);

        spanProgress.set(loc.index, loc.offset);
        return loc;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public enum Axis {
        horizontal,
        vertical,
    }

    public enum InterstitialsState {
        NO_INTERSTITIALS,
        UNVIEWED_INTERSTITIALS,
        VIEWED_INTERSTITIAL,
    }

    public class PageSelection {
        public PageData position;
        public boolean advanced;

        public PageSelection(PageData position, boolean advanced) {
            this.position = position;
            this.advanced = advanced;
        }
    }


}
