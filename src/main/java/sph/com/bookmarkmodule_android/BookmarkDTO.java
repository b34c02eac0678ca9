package sph.com.bookmarkmodule_android;

/**
 * A class for DTO(Data Transfer Object) or POJO(Plain Old Java Object) or a Bean.
 * <br>A BookmarkDTO object representing a bookmark that was saved.
 * 
 * Android bookmark module
 */
public class BookmarkDTO implements Comparable{

	public static final String BOOKMARK_HEADLINE_STRING = "bookMarkedItemHeadline";
	public static final String BOOKMARK_TIME_STRING = "bookMarkedItemTimeBookmarked";
	public static final String BOOKMARK_URL_STRING = "bookMarkedItemUrl";
	public static final String BOOKMARK_ARTICLE_ID_STRING = "bookMarkedItemarticleId";
	public static final String BOOKMARK_JSON_STRING = "bookMarkedItemJson";
	public static final String BOOKMARK_PUBLISH_DATE_STRING = "bookMarkedItemPublishTime";
	
	private String url;
	private String headline;
	private String bookmarkTime;
	private String articleId;
	private String json;
	private String mArticlePublicationDate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getBookmarkTime() {
		return bookmarkTime;
	}

	public void setBookmarkTime(String bookmarkTime) {
		this.bookmarkTime = bookmarkTime;
	}

	public String getArticleId() {
		return this.articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
	
	/**
	 * Getter to get the mArticlePublicationDate
	 * 
	 * @return String mArticlePublicationDate
	 */
	public String getArticlePublicationDate() {
		return mArticlePublicationDate;
	}
	
	/**
	 * Setter to set the mArticlePublicationDate
	 * 
	 * @param articlePublicationDate
	 */
	public void setArticlePublicationDate(String articlePublicationDate) {
		this.mArticlePublicationDate = articlePublicationDate;
	}

	/*
	 * Over-riding equals for performing 'contains' method of a List
	 * locally using equals
	 */
	@Override
	public boolean equals(Object o) {
		boolean status = false;
		if (o != null && this.articleId != null) {
			if (o instanceof BookmarkDTO) {
				if (this.articleId.equals(((BookmarkDTO) o).getArticleId()))
					status = true;
			}
		}
		return status;
	}

	/*
	 * Over-riding compareTo for sorting the list of bookmarks. The more recent 
	 * 'bookmarkTime' 
	 * will appear in the top of the list
	 */
	@Override
	public int compareTo(Object another) {
		int status = 0;
		if (another != null && this.bookmarkTime != null) {
			if (another instanceof BookmarkDTO) {
				if (Long.parseLong(bookmarkTime) > Long
						.parseLong(((BookmarkDTO) another).getBookmarkTime())) {
					status = -1;
				} else if (Long.parseLong(bookmarkTime) < Long
						.parseLong(((BookmarkDTO) another).getBookmarkTime())) {
					status = 1;
				}
			}
		}
		return status;
	}
}
