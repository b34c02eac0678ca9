/* Stand-in for the feature-management SDK's log levels (the SDK is not served by any registry). */
package com.vwo.packages.logger.enums;

public enum LogLevelEnum {
    TRACE, DEBUG, INFO, WARN, ERROR
}
