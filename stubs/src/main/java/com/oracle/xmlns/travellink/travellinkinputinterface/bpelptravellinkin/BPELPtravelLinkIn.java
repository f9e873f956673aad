/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Extends Remote and declares RemoteException, which wsimport does not put on a generated
 * interface.
 */
@WebService(name = "BPELPtravelLinkIn", targetNamespace = "http://xmlns.oracle.com/Travellink/TravelLinkInputInterface/BPELPtravelLinkIn")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface BPELPtravelLinkIn extends Remote {
    @WebResult(name = "processResponse", targetNamespace = "http://xmlns.oracle.com/Travellink/TravelLinkInputInterface/BPELPtravelLinkIn")
    ProcessResponse processService(
        @WebParam(name = "process", targetNamespace = "http://xmlns.oracle.com/Travellink/TravelLinkInputInterface/BPELPtravelLinkIn", partName = "processRequest") ProcessRequest processRequest)
        throws RemoteException;
}
