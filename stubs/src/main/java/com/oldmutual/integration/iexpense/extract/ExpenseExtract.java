/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.iexpense.extract;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Extends Remote and declares RemoteException, which interfaces wsimport generates for JAX-WS do
 * not.
 */
@WebService(name = "ExpenseExtract", targetNamespace = "http://oldmutual.com/integration/iexpense/extract")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ExpenseExtract extends Remote {
    @WebResult(name = "iExpenseExtractResponse", targetNamespace = "http://oldmutual.com/integration/iexpense/extract")
    IExpenseExtractResponse getExpenseExtract(
        @WebParam(name = "iExpenseExtractRequest", targetNamespace = "http://oldmutual.com/integration/iexpense/extract", partName = "iExpenseExtractRequest") IExpenseExtractRequest iExpenseExtractRequest)
        throws RemoteException, NoExpenseDetails_Exception, SystemError_Exception;
}
