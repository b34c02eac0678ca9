package attrs;

import com.ps.bt.R;

/**
 * The article list fragment's layout attributes, by name.
 */
public final class ArticleListStyleable {
    public static final int[] ArticleListFragment_ = R.styleable.ArticleListFragment_;
    public static final int ArticleListFragment__smart = R.styleable.ArticleListFragment__smart;
}
