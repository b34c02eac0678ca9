/* Stand-in for the feature-management SDK's log transport: where the SDK's log lines go. */
package com.wingify.interfaces.logger;

import com.vwo.packages.logger.enums.LogLevelEnum;

public interface LogTransport {
    void log(LogLevelEnum level, String message);
}
