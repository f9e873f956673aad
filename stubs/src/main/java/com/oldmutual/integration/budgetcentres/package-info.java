/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
@XmlSchema(namespace = "http://oldmutual.com/integration/budgetCentres", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oldmutual.integration.budgetcentres;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
