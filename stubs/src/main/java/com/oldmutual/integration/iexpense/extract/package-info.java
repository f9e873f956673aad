/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
@XmlSchema(namespace = "http://oldmutual.com/integration/iexpense/extract", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oldmutual.integration.iexpense.extract;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
