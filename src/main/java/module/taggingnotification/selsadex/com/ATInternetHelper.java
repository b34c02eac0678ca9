/*
 * Keeps one process-wide set of tagging values for the AT Internet SDK and turns them into page,
 * list, click, search and rich-media hits. init must run before getInstance, which otherwise
 * throws. Each getInstance call resets every stored field except lotameId and articleId to its
 * default, so callers fetch the instance, then call setters, then call a send method. Setters
 * normalise some text, each send method builds a fresh ATParams from the shared fields, and the
 * share-link helpers append a tracking query parameter to a link.
 */
package module.taggingnotification.selsadex.com;

import android.content.Context;
import android.util.Log;

import com.atinternet.tag.ATParams;
import com.atinternet.tag.ATTag;

import java.net.URLEncoder;

/**
 * Singleton wrapper base on the Atinternet SDK
 */
public final class ATInternetHelper {

	/**
	 * The single instance, created only by init; it stays null until then, and getInstance throws
	 * while it is null.
	 */
	private static ATInternetHelper _self = null;
	/**
	 * lotameId and articleId are the only fields getInstance does not reset, so once set they are
	 * sent with every later page and list hit until changed.
	 */
	private String lotameId;
	private String articleId;
	private String _tag = getClass().getSimpleName();
	private String _level2;
	private String _chapter;
	private String _subChapter;
	private String _subSubChapter;
	private String _pageName;
	private String _url;
	private String _contentType;
	private String _pagination;
	private String _author;
	private String _visitorCategory;
	private String _contentCategory;
	private String _articlesConsumedPaywall;
	private String _printCategory;
	private String _visitorId;
	private String _clickName;
	private ATParams.clicType _clickType;
	private String _mediaId;
	private String _mediaDuration;
	private ATParams.mediaAction _mediaAction;
	private String _mediaName;

	/**
	 * toString gives the numeric code ("1" to "3") that is stored in the visitor and content
	 * category fields and sent as a custom-criterion value.
	 */
	public enum Category {
		FREE	("1"),
		SUBSCRIBED	("2"),
		REGISTERED	("3");

		private final String value;

		private Category(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	public enum ContentType {
		ARTICLE	("1"),
		PHOTO	("2"),
		VIDEO	("3"),
		AUDIO	("4");

		private final String value;

		private ContentType(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	/**
	 * toString gives the custom-criterion index used as the key in setCustomCritera. Declaration
	 * order is not index order: LOTAME_ID is "8" and ARTICLE_ID is "9", though both are declared
	 * after PRINT_CATEGORY "11".
	 */
	public enum CustomVariables {
		PAGE_NAME	("1"),
		URL		("2"),
		CONTENT_TYPE	("3"),
		PAGINATION	("4"),
		AUTHOR		("5"),
		VISITOR_CATEGORY	("6"),
		CONTENT_CATEGORY	("7"),
		ARTICLES_CONSUMED_PAYWALL	("10"),
		PRINT_CATEGORY	("11"),
		LOTAME_ID	("8"),
		ARTICLE_ID	("9");

		private final String value;

		private CustomVariables(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	public enum ClickChapter {
		COMMENT			("comment"),
		SHARE			("share"),
		NEXT_ARTICLE	("next_article"),
		NOTIFICATION	("notification");


		private final String value;

		private ClickChapter(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	/**
	 * Only the first call builds and configures the instance; later calls are ignored even if
	 * their arguments differ.
	 */
	public static void init(Context context, String logdomain, String subdomain, String siteid, boolean debugMode) {
		if (_self == null) {
			_self = new ATInternetHelper();
			// If initModule fails, the error is only logged and _self stays set, so getInstance
			// will not throw afterwards.
			_self.initModule(context, logdomain, subdomain, siteid, debugMode);
		}
	}

	/**
	 * The default values below are applied on every call, not only the first, which discards
	 * anything set before this call except lotameId and articleId.
	 */
	public static ATInternetHelper getInstance() {
		if (_self == null) throw new RuntimeException("ATInternetHelper is not initiated.");
		else {
			//init default value
			_self._level2 = ""; 	//CHANGE THIS VALUE TO SHOW DIFFERENT SITE SECTION
			_self._chapter = ""; 	//CHANGE THIS VALUE TO SHOW DIFFERENT CHAPTER
			_self._subChapter = ""; //CHANGE THIS VALUE TO SHOW DIFFERENT SUBCHAPTER
			_self._subSubChapter = ""; //CHANGE THIS VALUE TO SHOW DIFFERENT SUB-SUBCHAPTER
			_self._pageName = ""; 	//PAGE NAME
			_self._url = ""; 		//URL
			_self._contentType = ContentType.ARTICLE.toString(); 	//CONTENT TYPE 1
			_self._pagination = ""; 			//PAGINATION 4
			_self._author = ""; 				//AUTHOR 5
			_self._visitorCategory = Category.FREE.toString(); 	//VISITOR_CATEGORY 6
			_self._visitorId = "";
			_self._contentCategory = Category.FREE.toString(); 	//CONTENT_CATEGORY 7
			_self._articlesConsumedPaywall = ""; 	//ARTICLES_CONSUMED_PAYWALL 10
			_self._printCategory = ""; 				//PRINT_CATEGORY 11
			_self._clickType = null;	//CLICK_TYPE - ATParams.clicType
			_self._clickName = ""; 		//CLICK_NAME
			_self._mediaAction = null; 	//MEDIA_ACTION - ATParams.mediaAction
			_self._mediaDuration = ""; 	//MEDIA_DURATION
			_self._mediaId = ""; 		//MEDIA_ID
			_self._mediaName = ""; 		//MEDIA_NAME
		}
		return _self;
	}

	private void initModule(Context context, String logdomain, String subdomain, String siteid, boolean debugMode) {
		try {
			ATTag tag;
			// The SDK tag is created from the subdomain and site id, and log domain and debug mode
			// are then applied to the returned tag.
			tag = ATTag.init(context, subdomain, siteid, "");
			tag.setLogDomain(logdomain);
			tag.setModeDebug(debugMode);
		}
		catch (Exception exception) {
			Log.d(_tag, "init error " + exception.getMessage());
		}
	}

	public void setLotameId(String lotameId) {
		this.lotameId = lotameId;
	}
	public void setLevel2(String level2) {
		_level2 = level2;
	}
	public void setChapter(String chapter) {
		// Spaces and ampersands become underscores, so "Sport & News" is stored as "Sport___News";
		// null is stored as is and makes the page path skip this part.
		_chapter = (chapter != null) ? chapter.replace(" ", "_").replace("&", "_") : chapter;
	}
	public void setSubChapter(String subChapter) {
		_subChapter = (subChapter != null) ? subChapter.replace(" ", "_").replace("&", "_") : subChapter;
	}
	public void setSubSubChapter(String subSubChapter) {
		_subSubChapter = (subSubChapter != null) ? subSubChapter.replace(" ", "_").replace("&", "_") : subSubChapter;
	}
	public void setPageName(String pageName) {
		_pageName = (pageName != null) ? pageName.replace(" ", "_").replace("&", "_") : pageName;
	}
	public void setUrl(String url) {
		if (url != null) {
			// Ampersands are replaced before encoding so none reach the encoder; URLEncoder then
			// turns "a b/c" into "a+b%2Fc". If encoding throws, the ampersand-replaced but
			// unencoded value is stored.
			url = url.replace("&", "_");
			try {
				url = URLEncoder.encode(url, "UTF-8");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		_url = url;
	}
	public void setContentType(String contentType) {
		_contentType = contentType;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public void setPagination(String pagination) {
		_pagination = pagination;
	}
	public void setAuthor(String author) {
		_author = (author != null) ? author.replace(" ", "_").replace("&", "_") : author;
	}
	public void setVisitorCategory(String visitorCategory) {
		// A null argument is ignored and the previous value (FREE after getInstance) is kept,
		// because the send methods pass the visitor category without a null check.
		if (visitorCategory != null) _visitorCategory = visitorCategory;
	}
	public void setContentCategory(String contentCategory) {
		_contentCategory = contentCategory;
	}
	public void setClickType(ATParams.clicType clickType) {
		_clickType = clickType;
	}
	public void setClickName(String clickName) {
		_clickName = clickName;
	}

	public void setMediaName(String mediaName) {
		_mediaName = (mediaName != null) ? mediaName.replace(" ", "_").replace("&", "_") : mediaName;
	}

	public void setVisitorId(String visitorId) {
		_visitorId = visitorId;
	}

	public void setMediaId(String mediaId) {
		_mediaId = mediaId;
	}

	public void setMediaDuration(String mediaDuration) {
		_mediaDuration = mediaDuration;
	}

	public void setMediaAction(ATParams.mediaAction mediaAction) {
		_mediaAction = mediaAction;
	}

	/**
	 * Media type, quality, stream, source and extension are fixed here; only level2, media id,
	 * name, action and duration come from the stored state.
	 */
	public void sendRichMediaTag() {
		ATParams atParams = new ATParams();

		atParams.xt_rm(ATParams.mediaType.mediaTypeVideo
				, _level2
				, _mediaId
				, _mediaName
				, _mediaAction
				, ""
				, _mediaDuration
				, ATParams.mediaQuality.quality44khz
				, ATParams.mediaStream.mediaStream128kpbs
				, ATParams.mediaSource.sourceInt
				, false, "500"
				, ATParams.mediaExtension.mp4
		);

		atParams.xt_sendTag();
	}

	public void sendPageTag() {
		ATParams atParams = new ATParams();
		// The page path joins chapter, subChapter and pageName with "::", skipping only null
		// parts, so chapter "sport", subChapter null and pageName "home" give "sport::home".
		String page = "";
		try {
			atParams.setLevel2(_level2);
			if (_chapter != null) page += _chapter;
			if (_subChapter != null) {
				if (_chapter != null) page += "::";
				page += _subChapter;
			}
			if (_pageName != null) {
				if (_chapter != null || _subChapter != null) page += "::";
				page += _pageName;
			}

			atParams.setPage(page);
			// Unlike sendListTag, the PAGE_NAME criterion here is the stored page name itself
			// rather than a part cut from the path.
			if (_pageName != null) atParams.setCustomCritera(CustomVariables.PAGE_NAME.toString(), _pageName);
			if (_url != null) atParams.setCustomCritera(CustomVariables.URL.toString(), _url);
			if (_contentType != null) atParams.setCustomCritera(CustomVariables.CONTENT_TYPE.toString(), _contentType);
			if (_pagination != null) atParams.setCustomCritera(CustomVariables.PAGINATION.toString(), _pagination);
			if (_author != null) atParams.setCustomCritera(CustomVariables.AUTHOR.toString(), _author);
			// Both categories are sent without a null check; they hold FREE after getInstance, and
			// setVisitorCategory refuses null.
			atParams.setCustomCritera(CustomVariables.VISITOR_CATEGORY.toString(), _visitorCategory);
			atParams.setCustomCritera(CustomVariables.CONTENT_CATEGORY.toString(), _contentCategory.toString());

			if(_articlesConsumedPaywall != null) atParams.setCustomCritera(CustomVariables.ARTICLES_CONSUMED_PAYWALL.toString(), _articlesConsumedPaywall);
			if(_printCategory != null) atParams.setCustomCritera(CustomVariables.PRINT_CATEGORY.toString(), _printCategory);
			// The visitor is always flagged with false, and a null visitor id is sent as an empty
			// string.
			if (_visitorId != null) atParams.setVisitorIdentified(false, _visitorId, _visitorCategory);
			else atParams.setVisitorIdentified(false, "", _visitorCategory);
			if(articleId != null) atParams.setCustomCritera(CustomVariables.ARTICLE_ID.toString(), articleId);
			if(lotameId != null) atParams.setCustomCritera(CustomVariables.LOTAME_ID.toString(), lotameId);

			atParams.xt_sendTag();
		}
		catch (Exception exception) {
			Log.e(_tag, "error sendPageTag (" + _level2 + ", " + page +"): " + exception.getMessage());
		}
	}

	public void sendListTag() {
		ATParams atParams = new ATParams();
		String page = "";
		try {
			atParams.setLevel2(_level2);
			if (_chapter != null) page += _chapter;
			if (_subChapter != null) {
				if (_chapter != null) page += "::";
				page += _subChapter;
			}
			if (_pageName != null) {
				// The page name is joined with "_" instead of "::", so chapter "sport", subChapter
				// "foot" and pageName "list" give "sport::foot_list", and the PAGE_NAME criterion
				// below becomes "foot_list".
				if (_chapter != null || _subChapter != null) page += "_";
				page += _pageName;
			}

			atParams.setPage(page);
			if (_pageName != null) {
				// page name is the part after the last "::" separator
				int index = page.lastIndexOf("::");
				String pagename = "";

				if (index >= 0) pagename = page.substring(index + 2);
				else pagename = page;

				atParams.setCustomCritera(CustomVariables.PAGE_NAME.toString(), pagename);
			}
			if (_url != null) atParams.setCustomCritera(CustomVariables.URL.toString(), _url);
			if (_contentType != null) atParams.setCustomCritera(CustomVariables.CONTENT_TYPE.toString(), _contentType);
			if (_pagination != null) atParams.setCustomCritera(CustomVariables.PAGINATION.toString(), _pagination);
			if (_author != null) atParams.setCustomCritera(CustomVariables.AUTHOR.toString(), _author);
			atParams.setCustomCritera(CustomVariables.VISITOR_CATEGORY.toString(), _visitorCategory);
			atParams.setCustomCritera(CustomVariables.CONTENT_CATEGORY.toString(), _contentCategory.toString());
			if(_articlesConsumedPaywall != null) atParams.setCustomCritera(CustomVariables.ARTICLES_CONSUMED_PAYWALL.toString(), _articlesConsumedPaywall);
			if(_printCategory != null) atParams.setCustomCritera(CustomVariables.PRINT_CATEGORY.toString(), _printCategory);
			if (_visitorId != null) atParams.setVisitorIdentified(false, _visitorId, _visitorCategory);
			else atParams.setVisitorIdentified(false, "", _visitorCategory);
			if(articleId != null) atParams.setCustomCritera(CustomVariables.ARTICLE_ID.toString(), articleId);
			if(lotameId != null) atParams.setCustomCritera(CustomVariables.LOTAME_ID.toString(), lotameId);
			atParams.xt_sendTag();
		}
		catch (Exception exception) {
			Log.e(_tag, "error sendPageTag (" + _level2 + ", " + page +"): " + exception.getMessage());
		}
	}
	
	/**
	 * Uses the l2 argument rather than the stored level2, sends no custom criteria, and sets
	 * visitor identification only when a visitor id is stored.
	 */
	public void sendSearchTag(String l2, String keywords, String number_of_resultspages) {
		ATParams atParams = new ATParams();
		try {
			atParams.setLevel2(l2);
			if (_visitorId != null) atParams.setVisitorIdentified(false, _visitorId, _visitorCategory);
			atParams.setSearchEngineKeywords(keywords, number_of_resultspages);
			atParams.xt_sendTag();
		}
		catch (Exception exception) {
			Log.e(_tag, "error sendSearchTag : " + exception.getMessage());
		}
	}

	public void sendClickTag() {
		ATParams atParams = new ATParams();
		String chapter = "";
		try {
			// Unlike the page path, the click chapter skips empty parts as well as null ones, so
			// chapter "sport", subChapter "" and subSubChapter "foot" give "sport::foot".
			if(_chapter != null && _chapter.length() > 0) chapter += _chapter;
			if(_subChapter != null && _subChapter.length() > 0) {
				if(chapter.length() > 0) chapter += "::";
				chapter += _subChapter;
			}
			if(_subSubChapter != null && _subSubChapter.length() > 0) {
				if(chapter.length() > 0) chapter += "::";
				chapter += _subSubChapter;
			}
			// With no chapter parts, the click name stands alone without a leading "::"; otherwise
			// "sport::foot" and click name "share" give "sport::foot::share".
			if(chapter.compareTo("")!=0) {
				chapter = chapter + "::" + _clickName;
			} else {
				chapter += _clickName;
			}
			chapter = chapter + _pageName;

			atParams.xt_click(_level2, chapter, _clickType);
			atParams.xt_sendTag();
		}
		catch (Exception exception) {
			Log.e(_tag, "error sendClick (" + _level2 + ", " + chapter + ", " + _clickType +"): " + exception.getMessage());
		}
	}

	/**
	 * The parameter is joined with "&" when the link already has a query and with "?" otherwise,
	 * so "a?b=1" becomes "a?b=1&xtor=CS3-17"; null is returned unchanged.
	 */
	public String getShareLink(String link){
		if(link != null) {
			if(link.contains("?"))
				link = link.concat("&xtor=CS3-17");
			else
				link = link.concat("?xtor=CS3-17");
		}
		return link;
	}

	/**
	 * Same joining rule as getShareLink, with a different parameter value.
	 */
	public String getShareEmailLink(String link){
		if(link != null) {
			if(link.contains("?"))
				link = link.concat("&xtor=CS3-19");
			else
				link = link.concat("?xtor=CS3-19");
		}
		return link;
	}
}
