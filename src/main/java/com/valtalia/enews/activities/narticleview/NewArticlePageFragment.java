/*
 * Builds a pager of an issue's articles and runs the top bar's actions on the article in view.
 * afterViews looks the issue up, sets the adapter and opens the pager at the article
 * CCIArticleManager marks as current. From then on, page selections go through showArticle, which
 * makes that article the issue's current one. Share and bookmark act on that current article,
 * while print and read-out-loud use the pager's position. The read-out-loud player is made on
 * first use, kept in fields, and released in onDestroy.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewpager.widget.ViewPager;

import app.article.Article;
import app.article.Issue2;

import c9.IssueManager;

import com.valtalia.bookmark.data.BookmarkType;
import com.valtalia.bookmark.repo.BookmarkRepository;
import com.valtalia.enews.R;
import com.valtalia.enews.activities.archive.BookmarkHelper;
import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.manager.CCIArticleManager;
import com.valtalia.enews.readoutloud.ReadableText;
import com.valtalia.enews.readoutloud.ReadoutLoudPlayer;
import com.valtalia.enews.readoutloud.ReadoutQueue;
import com.valtalia.enews.readoutloud.TtsPlayer;
import com.valtalia.enews.sharing.DefaultSharingService;
import com.valtalia.enews.util.FileUtils;

import java.util.LinkedHashMap;

/**
 * The article pages of an issue (its generated subclass NewArticlePageFragment_ reads issueId and
 * binds the top bar and pager): one pager page per article, opened at the article chosen in the
 * article list, with the menu's text size, share, read-out-loud, bookmark and print actions on the
 * article shown.
 */
public class NewArticlePageFragment extends Fragment implements ArticleTopBarView.ActionListener {

    public String issueId;
    public ArticleTopBarView articleTopBar;
    public NonInterceptingViewPager pager;
    public Issue2 issue;
    public ArticlePagerAdapter adapter;
    public TtsPlayer readoutService;
    public ReadoutLoudPlayer readoutLoudPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host does not call onCreateOptionsMenu for this fragment, and the
        // article menu would not be inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.n_article_page_menu, menu);
    }

    /** Runs once the top bar and pager are bound. */
    public void afterViews() {
        // A null issueId or an issue missing from the store returns early, leaving issue and
        // adapter null and setting no action listener, so the top bar's buttons stay unconnected.
        issue = issueId == null ? null : IssueManager.getInstance().get(issueId);
        if (issue == null) {
            return;
        }
        NewArticleFontSizeHandler.INSTANCE.init(issueId);
        adapter = new ArticlePagerAdapter(issue, requireActivity());
        pager.setAdapter(adapter);
        // Keeps the issue's current article and the top bar labels in step with swipes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showArticle(position);
            }
        });
        articleTopBar.setActionListener(this);
        articleTopBar.showDefaultButtons();
        // An id that matches no article opens the first page, position 0.
        Article chosen = issue.findArticle(CCIArticleManager.INSTANCE.getCurrentArticleId());
        int position = chosen != null ? chosen.getPositionIndex() : 0;
        pager.setCurrentItem(position, false);
        // showArticle is called directly so that the labels and current article are set even when
        // the pager reports no page change, as for position 0 on a new pager.
        showArticle(position);
    }

    /** The article at this pager position becomes the issue's current one; the top bar names it. */
    public void showArticle(int position) {
        // Positions past the list are ignored: with 5 articles, position 5 returns without
        // changing anything.
        if (position >= issue.getArticles().size()) {
            return;
        }
        Article article = issue.getArticles().get(position);
        issue.setCurrentArticle(article);
        // A missing section label or page shows as empty text rather than the previous article's
        // label.
        articleTopBar.setGroupLabelText(article.getSectionLabel() != null ? article.getSectionLabel() : "");
        articleTopBar.setPageLabelText(article.getPage() != null ? article.getPage().getPageLabel() : "");
        adapter.onArticleSelected2(position);
    }

    /** Steps the article text through its five sizes. */
    public void textSizeController(MenuItem item) {
        // Steps through indexes 0 to 4 and wraps: 2 becomes 3, and 4 becomes 0. The pages then
        // reload so they pick up the new size.
        NewArticleFontSizeHandler.INSTANCE.setFontSizeIndex((NewArticleFontSizeHandler.INSTANCE.readFontSizeIndex() + 1) % 5);
        adapter.reloadAllPages();
    }

    public void shareArticle() {
        // Acts on the article that showArticle last made current. Nothing happens while none is
        // set.
        Article article = issue.getCurrentArticle();
        if (article != null) {
            new DefaultSharingService().shareArticle(requireContext(), issue, article, article,
                    Uri.fromFile(issue.getFile(article.getTextFile() != null ? article.getTextFile() : "")));
        }
    }

    /**
     * Reads the issue's articles out loud from the one shown: the first tap sets the player up, the
     * next ones play and stop it.
     */
    public void readoutLoud(MenuItem item) {
        // Once a player exists, further taps only toggle it, so the queue built below starts from
        // the article shown at the first tap.
        if (readoutLoudPlayer != null) {
            readoutLoudPlayer.togglePlay();
            return;
        }
        // The map keeps the articles in the issue's order. Each entry starts as the headline
        // alone, with the flag false; the loader below fills in the body.
        LinkedHashMap<String, ReadableText> texts = new LinkedHashMap<>();
        for (Article article : issue.getArticles()) {
            texts.put(article.getArticleId(), new ReadableText(article.getHeadline() != null ? article.getHeadline() : "", null, false));
        }
        // The loader reads the article's HTML text file and strips it to plain, trimmed text. It
        // keeps the placeholder's title and sets the flag to true. A missing article or text path
        // yields empty text.
        ReadoutQueue queue = new ReadoutQueue(issueId, texts.size(), texts, null, articleId -> {
            Article article = issue.findArticle(articleId);
            String html = article == null || article.getTextPath() == null ? "" : FileUtils.readAppFile(article.getTextPath());
            return new ReadableText(texts.get(articleId).getTitle(), Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim(), true);
        });
        // Reading starts at the pager's current position.
        queue.setCurrentIndex(pager.getCurrentItem());
        readoutService = new TtsPlayer();
        // The player is kept in a field so that later taps toggle it and onDestroy can release it.
        readoutLoudPlayer = new ReadoutLoudPlayer(requireContext(), LifecycleOwnerKt.getLifecycleScope(this), readoutService, queue,
                null, null, null, null);
        readoutLoudPlayer.start();
    }

    public void bookmarkArticle() {
        Article article = issue.getCurrentArticle();
        if (article != null) {
            BookmarkHelper.saveBookmark(new BookmarkRepository(requireContext()),
                    BookmarkHelper.createBookmark(requireView(), issue, article.getArticleId(), BookmarkType.ARTICLE));
        }
    }

    /** Prints the article shown through Android's print service. */
    public void printArticle() {
        // Looks up the holder for the current pager position. When the adapter keeps none there,
        // nothing is printed.
        ArticlePagerAdapter.ArticleHolder holder = adapter.holders.get(pager.getCurrentItem());
        if (holder != null) {
            // The issue title names both the print job and the document.
            String title = issue.getTitle();
            ((PrintManager) requireContext().getSystemService(Context.PRINT_SERVICE))
                    .print(title, holder.getWebView().createPrintDocumentAdapter(title), null);
        }
    }

    /** The top bar's buttons do what the menu's items do. */
    @Override
    public void onItemClick(View item) {
        // The MenuItem argument is passed as null, because textSizeController and readoutLoud do
        // not read it. Ids not listed here are ignored.
        int id = item.getId();
        if (id == R.id.img_font_size_btn) {
            textSizeController(null);
        } else if (id == R.id.img_share_btn) {
            shareArticle();
        } else if (id == R.id.img_readout_loud_btn) {
            readoutLoud(null);
        } else if (id == R.id.img_bookmark_btn) {
            bookmarkArticle();
        } else if (id == R.id.img_print_btn) {
            printArticle();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player made by readoutLoud. None exists if read-out-loud was not used.
        if (readoutLoudPlayer != null) {
            readoutLoudPlayer.release();
        }
        super.onDestroy();
    }
}
