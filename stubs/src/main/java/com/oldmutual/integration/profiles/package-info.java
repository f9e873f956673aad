/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
@XmlSchema(namespace = "http://oldmutual.com/integration/profiles", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oldmutual.integration.profiles;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
