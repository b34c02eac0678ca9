/* Stand-in for the feature-management SDK's client (the SDK is not served by any registry): only
 * its shared JSON mapper, which reads stored event payloads. */
package com.wingify;

import com.fasterxml.jackson.databind.ObjectMapper;

public class WingifyClient {
    public static final ObjectMapper objectMapper = new ObjectMapper();
}
