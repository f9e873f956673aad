/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.budgetcentres.soap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class BudgetCentresService extends Service {
    /**
     * This is the only constructor here, so callers must pass a WSDL URL and service name;
     * services wsimport generates also have a no-argument constructor.
     */
    public BudgetCentresService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public BudgetCentres getBudgetCentresSOAP() {
        return getPort(new QName("http://oldmutual.com/integration/budgetCentres/soap", "BudgetCentresSOAP"), BudgetCentres.class);
    }
}
