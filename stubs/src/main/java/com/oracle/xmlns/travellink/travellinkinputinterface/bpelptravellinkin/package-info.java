/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
@XmlSchema(namespace = "http://xmlns.oracle.com/Travellink/TravelLinkInputInterface/BPELPtravelLinkIn", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
