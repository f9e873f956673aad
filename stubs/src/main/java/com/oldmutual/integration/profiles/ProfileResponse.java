/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.profiles;

public class ProfileResponse {
    public String profile;
    public String description;
}
