/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * Lacks wsimport's other constructors, such as the no-argument one.
 */
public class BpelptravellinkinClientEp extends Service {
    public BpelptravellinkinClientEp(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public BPELPtravelLinkIn getBPELPtravelLinkInPt() {
        return getPort(new QName("http://xmlns.oracle.com/Travellink/TravelLinkInputInterface/BPELPtravelLinkIn", "BPELPtravelLinkIn_pt"), BPELPtravelLinkIn.class);
    }
}
