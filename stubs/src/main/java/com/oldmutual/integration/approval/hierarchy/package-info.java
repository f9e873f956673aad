/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
@XmlSchema(namespace = "http://oldmutual.com/integration/approval/hierarchy", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oldmutual.integration.approval.hierarchy;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
