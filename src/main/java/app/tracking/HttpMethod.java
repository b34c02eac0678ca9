/*
 * Lists the two HTTP methods, each with its uppercase name returned by getMethodName.
 */
package app.tracking;

public enum HttpMethod {
    GET("GET"),
    POST("POST");
    
    public final String methodName;

    HttpMethod(String name) {
        this.methodName = name;
    }

    public final String getMethodName() {
        return this.methodName;
    }
}
