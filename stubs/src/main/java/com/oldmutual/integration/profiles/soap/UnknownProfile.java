/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.profiles.soap;

import javax.xml.ws.WebFault;

/**
 * Lacks the (message, faultInfo, cause) constructor that wsimport also generates.
 */
@WebFault(name = "UnknownProfile", targetNamespace = "http://oldmutual.com/integration/profiles")
public class UnknownProfile extends Exception {
    private final com.oldmutual.integration.profiles.UnknownProfile faultInfo;

    public UnknownProfile(String message, com.oldmutual.integration.profiles.UnknownProfile faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public com.oldmutual.integration.profiles.UnknownProfile getFaultInfo() {
        return faultInfo;
    }
}
