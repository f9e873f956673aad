/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.profiles;

public class UnknownProfile {
    public String profile;

    public String getProfile() {
        return profile;
    }
}
