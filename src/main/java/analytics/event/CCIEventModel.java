/*
 * Base analytics event record holding what happened (a context enum and an action enum), a label,
 * a numeric value, an optional raw map of extras and the device information captured with the
 * event. Subclasses add article data and pass these six values up through this constructor. Every
 * field is public and can be changed after construction.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;

import java.util.Map;

public class CCIEventModel extends CCIEvent {

	@NonNull
	public CCIEventContextEnum context;
	@NonNull
	public CCIEventActionEnum action;
	@NonNull
	public String label;
	/**
	 * Stored as float, so large counts lose precision: not every integer above 16777216 (2^24) can
	 * be represented exactly.
	 */
	public float value;
	@Nullable
	public Map extraInfo;
	@NonNull
	public DeviceInfoData environmentInfo;

	public CCIEventModel(@NonNull CCIEventContextEnum context,
			@NonNull CCIEventActionEnum action, @NonNull String label,
			float value,
			@Nullable Map extraInfo,
			@NonNull DeviceInfoData environmentInformation) {
		this.context = context;
		this.action = action;
		this.label = label;
		this.value = value;
		this.extraInfo = extraInfo;
		this.environmentInfo = environmentInformation;
	}

	@NonNull
	public CCIEventActionEnum getAction() {
		return action;
	}

	public CCIEventContextEnum getContext() {
		return context;
	}

	@Nullable
	public DeviceInfoData getEnvironmentInfo() {
		return environmentInfo;
	}

	@Nullable
	public Map getExtraInfo() {
		return extraInfo;
	}

	@Nullable
	public String getLabel() {
		return label;
	}

	public float getValue() {
		return value;
	}

	/**
	 * The names in the output carry an m prefix that the fields themselves lack. A null field
	 * prints as the text null, and the raw map prints through its own toString.
	 */
	public String toString() {
		return "CCIEventModel{" +
				"mContext=" + this.context +
				", mAction=" + this.action +
				", mLabel='" + this.label + '\'' +
				", mValue=" + this.value +
				", mExtraInfo=" + this.extraInfo +
				", environmentInformation=" + this.environmentInfo +
				'}';
	}
}
