/*
 * Event model with an optional ArticleContext and an optional ArticleInfo added to the base event
 * data. Both constructors end in the same place. The shorter one delegates with details set to
 * null, and the longer one sets the base fields through CCIEventModel before storing the two
 * extras.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;

import java.util.Map;

public class CCIEventWithInfoModel extends CCIEventModel {

	@Nullable
	public ArticleContext info;

	@Nullable
	public ArticleInfo details;

	public CCIEventWithInfoModel(@NonNull CCIEventContextEnum context,
			@NonNull CCIEventActionEnum action, @NonNull String label,
			float value, @Nullable Map extraInfo, @NonNull DeviceInfoData environmentInformation,
			@Nullable ArticleContext info) {
		// Leaves details null, so getDetails returns null for any event built with this
		// constructor.
		this(context, action, label, value, extraInfo, environmentInformation,info,null);
	}

	public CCIEventWithInfoModel(@NonNull CCIEventContextEnum context,
			@NonNull CCIEventActionEnum action, @NonNull String label,
			float value, @Nullable Map extraInfo, @NonNull DeviceInfoData environmentInformation,
			@Nullable ArticleContext info, @Nullable ArticleInfo details) {
		super(context, action, label, value, extraInfo,
				environmentInformation);
		this.info = info;
		this.details = details;
	}

	@Nullable
	public ArticleContext getInfo() {
		return info;
	}

	@Nullable
	public ArticleInfo getDetails() {
		return details;
	}
}
