/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.iexpense.extract;

import javax.xml.ws.WebFault;

/**
 * Lacks the (message, faultInfo, cause) constructor that wsimport also generates.
 */
@WebFault(name = "NoExpenseDetails", targetNamespace = "http://oldmutual.com/integration/iexpense/extract")
public class NoExpenseDetails_Exception extends Exception {
    private final NoExpenseDetails faultInfo;

    public NoExpenseDetails_Exception(String message, NoExpenseDetails faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public NoExpenseDetails getFaultInfo() {
        return faultInfo;
    }
}
