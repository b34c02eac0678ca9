/*
 * Enumerates the SDK's public calls, each paired with the camelCase string held in apiName;
 * GET_USER_DATA and ATTRIBUTE_CHECK carry strings that differ from their constant names.
 */
package app.tracking;

public enum ApiName {
    INIT("init"),
    ON_INIT("onInit"),
    GET_FLAG("getFlag"),
    TRACK_EVENT("trackEvent"),
    SET_ATTRIBUTE("setAttribute"),
    UPDATE_SETTINGS("updateSettings"),
    GET_USER_DATA("getUserDetails"),
    ATTRIBUTE_CHECK("checkAttribute"),
    GET_ALIAS("getAliasUserId"),
    SET_ALIAS("setAlias");
    
    public final String apiName;

    ApiName(String name) {
        this.apiName = name;
    }

    public final String getApiName() {
        return this.apiName;
    }
}
