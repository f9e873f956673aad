/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.budgetcentres.soap;

import javax.xml.ws.WebFault;

@WebFault(name = "SystemError", targetNamespace = "http://oldmutual.com/integration/budgetCentres")
public class SystemError extends Exception {
    private final com.oldmutual.integration.budgetcentres.SystemError faultInfo;

    /**
     * This is the only constructor; fault classes wsimport generates also have one that takes a
     * Throwable cause.
     */
    public SystemError(String message, com.oldmutual.integration.budgetcentres.SystemError faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public com.oldmutual.integration.budgetcentres.SystemError getFaultInfo() {
        return faultInfo;
    }
}
