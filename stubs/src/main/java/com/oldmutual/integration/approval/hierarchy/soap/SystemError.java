/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.approval.hierarchy.soap;

import javax.xml.ws.WebFault;

@WebFault(name = "SystemError", targetNamespace = "http://oldmutual.com/integration/approval/hierarchy")
public class SystemError extends Exception {
    private final com.oldmutual.integration.approval.hierarchy.SystemError faultInfo;

    /**
     * This is the only constructor; fault classes wsimport generates also have one that takes a
     * Throwable cause.
     */
    public SystemError(String message, com.oldmutual.integration.approval.hierarchy.SystemError faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public com.oldmutual.integration.approval.hierarchy.SystemError getFaultInfo() {
        return faultInfo;
    }
}
