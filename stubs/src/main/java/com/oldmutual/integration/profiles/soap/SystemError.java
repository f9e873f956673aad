/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.profiles.soap;

import javax.xml.ws.WebFault;

/**
 * Lacks the (message, faultInfo, cause) constructor that wsimport also generates.
 */
@WebFault(name = "SystemError", targetNamespace = "http://oldmutual.com/integration/profiles")
public class SystemError extends Exception {
    private final com.oldmutual.integration.profiles.SystemError faultInfo;

    public SystemError(String message, com.oldmutual.integration.profiles.SystemError faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public com.oldmutual.integration.profiles.SystemError getFaultInfo() {
        return faultInfo;
    }
}
