/*
 * Builds a bare ImageView for one infographic article read from the fragment arguments, and fills
 * it through Glide from the first gallery's photos. The chapter and subchapter set from outside
 * are kept for tagging. The view's content description is the headline, so screen readers announce
 * the article.
 */
package com.ps.bt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.model.gson.article.ArticlePhoto;

/**
 * One infographic page of the article pager: the article's "article_img" picture, which a long
 * press does not save.
 */
public class InfoGraphicDetailFragment extends Fragment {
    /**
     * Set only through setChapterAndSubchapter; onCreateView itself does not read them.
     */
    private String chapterForTagging, subChapterForTagging;

    public void setChapterAndSubchapter(String chapter, String subchapter) {
        this.chapterForTagging = chapter;
        this.subChapterForTagging = subchapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry an ArticleDetail under "ARTICLE_DETAIL".
        ArticleDetail articleDetail = (ArticleDetail) getArguments().getSerializable("ARTICLE_DETAIL");
        ImageView image = new ImageView(getActivity());
        image.setContentDescription(articleDetail.getHeadline());
        image.setOnLongClickListener(new InfoGraphicDetailFragment$1(this));
        // Only the first gallery is searched, and with no gallery the image stays blank. If
        // several photos are named article_img, each Glide load on the same view replaces the one
        // before, so the last match is shown.
        if (articleDetail.getPhotoGallery().size() > 0) {
            for (ArticlePhoto photo : articleDetail.getPhotoGallery().get(0).getArticlePhotos()) {
                if (photo.getName().equals("article_img")) {
                    Glide.with(this).load(photo.getPath()).into(image);
                }
            }
        }
        return image;
    }
}
