/*
 * Event model that adds an optional article context and optional article details to the base event
 * fields. The constructor hands the six base arguments to CCIEventModel and then stores the two
 * extras, either of which may be null.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;

import java.util.Map;

public class CCIEventAlternateModel extends CCIEventModel {

    /**
     * Public and mutable like the base fields, so code can reassign it after construction, and
     * getInfo returns whatever value was stored last.
     */
    public ArticleContext info;

    public ArticleInfo details;

    public CCIEventAlternateModel(@NonNull CCIEventContextEnum context, @NonNull CCIEventActionEnum action,
                                 @NonNull String label, float value, @Nullable Map extraInfo,
                                 @NonNull DeviceInfoData environmentInformation, @Nullable ArticleContext info,
                                 @Nullable ArticleInfo details) {
        super(context, action, label, value, extraInfo, environmentInformation);
        this.info = info;
        this.details = details;
    }

    public ArticleInfo getDetails() {
        return details;
    }

    public ArticleContext getInfo() {
        return info;
    }
}
