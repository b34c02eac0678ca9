package com.valtalia.enews.reader.issue_overview;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import app.article.CatalogPage;
import app.article.Issue2;
import c9.IssueManager;

import com.valtalia.enews.R;
import com.valtalia.enews.reader.SectionTabLayout;

/**
 * The issue overview of the older page-view screens (its generated subclass IssueOverviewActivity_
 * reads issueId and parentActivity): the issue's page thumbnails in a grid; tapping one makes it
 * the issue's current page and goes back to the page view.
 */
public class IssueOverviewActivity extends AppCompatActivity {

    public String issueId;
    public String parentActivity;
    public RecyclerView recyclerView;
    public SectionTabLayout sectionTabLayout;
    public Issue2 issue;

    /** Runs once the intent's extras are read. */
    public void loadIssue() {
        issue = issueId == null ? null : IssueManager.getInstance().get(issueId);
    }

    /** Runs once the content view is bound. */
    public void setupViews() {
        if (issue == null) {
            Toast.makeText(getApplicationContext(), R.string.error_opening_issue, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(issue.getTitle());
        sectionTabLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ThumbnailAdapter());
    }

    /** Back to the page view the overview was opened from. */
    public void navigateHome() {
        finish();
    }

    public void openPage(int index) {
        issue.setCurrentPage(index);
        navigateHome();
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.overview_thumbnail_height)));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CatalogPage page = issue.getPages().get(position);
            ImageView view = (ImageView) holder.itemView;
            String thumbnail = page.thumbnailReference;
            File file = thumbnail == null ? null : issue.getFile(thumbnail);
            view.setImageBitmap(file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null);
            view.setContentDescription(page.getPageLabel() != null ? page.getPageLabel() : page.getName());
            view.setOnClickListener(v -> openPage(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return issue.getPages().size();
        }
    }
}
