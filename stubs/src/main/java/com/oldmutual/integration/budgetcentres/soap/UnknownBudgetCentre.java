/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.budgetcentres.soap;

import javax.xml.ws.WebFault;

@WebFault(name = "UnknownBudgetCentre", targetNamespace = "http://oldmutual.com/integration/budgetCentres")
public class UnknownBudgetCentre extends Exception {
    private final com.oldmutual.integration.budgetcentres.UnknownBudgetCentre faultInfo;

    /**
     * This is the only constructor; fault classes wsimport generates also have one that takes a
     * Throwable cause.
     */
    public UnknownBudgetCentre(String message, com.oldmutual.integration.budgetcentres.UnknownBudgetCentre faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public com.oldmutual.integration.budgetcentres.UnknownBudgetCentre getFaultInfo() {
        return faultInfo;
    }
}
