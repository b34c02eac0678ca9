/*
 * Event model that adds article tracking attributes to the base event data: two structured objects
 * (ArticleContext and ArticleInfo) and ten free-text strings. The constructor passes its first six
 * arguments to CCIEventModel and copies the rest into public fields without checking any of them
 * for null. The getters read those fields back unchanged.
 */
package analytics.event;

import androidx.annotation.NonNull;

import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;

import java.util.Map;

public class CCIEventDetailModel extends CCIEventModel {

	public String trackingUrl;
	public String trackingSource;
	public String trackingId;
	public ArticleInfo trackingDetails;
	public ArticleContext trackingInfo;
	public String trackingAuthor;
	public String trackingType;
	public String trackingTitle;
	public String trackingSection;
	public String trackingSite;
	public String trackingDate;
	public String trackingRegion;

	/**
	 * Parameter order differs from field order. After the base six come info, details, id, source,
	 * section, title, url, type, author, date, site and region. Ten of these are String, so
	 * swapped arguments still compile; check every caller against this order.
	 */
	public CCIEventDetailModel(@NonNull CCIEventContextEnum context,
			@NonNull CCIEventActionEnum action, @NonNull String label,
			float value, Map extraInfo, @NonNull DeviceInfoData environmentInformation,
			ArticleContext trackingInfo,
			ArticleInfo trackingDetails, String trackingId,
			String trackingSource, String trackingSection, String trackingTitle, String trackingUrl, String trackingType, String trackingAuthor, String trackingDate, String trackingSite, String trackingRegion) {
		super(context, action, label, value, extraInfo,
				environmentInformation);
		this.trackingInfo=trackingInfo;
		this.trackingDetails=trackingDetails;
		this.trackingId=trackingId;
		this.trackingSource=trackingSource;
		this.trackingSection=trackingSection;
		this.trackingTitle=trackingTitle;
		this.trackingUrl = trackingUrl;
		this.trackingType=trackingType;
		this.trackingAuthor=trackingAuthor;
		this.trackingDate=trackingDate;
		this.trackingRegion=trackingRegion;
		this.trackingSite=trackingSite;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public String getTrackingSource() {
		return trackingSource;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public ArticleInfo getTrackingDetails() {
		return trackingDetails;
	}

	public ArticleContext getTrackingInfo() {
		return trackingInfo;
	}

    public String getTrackingAuthor() {
        return trackingAuthor;
    }

	public String getTrackingType() {
		return trackingType;
	}

	public String getTrackingTitle() {
		return trackingTitle;
	}

	public String getTrackingSection() {
		return trackingSection;
	}

	public String getTrackingSite() {
		return trackingSite;
	}
}
