/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.iexpense.extract;

import javax.xml.ws.WebFault;

/**
 * Lacks the (message, faultInfo, cause) constructor that wsimport also generates.
 */
@WebFault(name = "SystemError", targetNamespace = "http://oldmutual.com/integration/iexpense/extract")
public class SystemError_Exception extends Exception {
    private final SystemError faultInfo;

    public SystemError_Exception(String message, SystemError faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public SystemError getFaultInfo() {
        return faultInfo;
    }
}
