/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.iexpense.extract;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class FetchexpensedetailsClientEp extends Service {
    /**
     * This is the only constructor here, so callers must pass a WSDL URL and service name;
     * services wsimport generates also have a no-argument constructor.
     */
    public FetchexpensedetailsClientEp(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ExpenseExtract getExpenseExtractPt() {
        return getPort(new QName("http://oldmutual.com/integration/iexpense/extract", "ExpenseExtract_pt"), ExpenseExtract.class);
    }
}
