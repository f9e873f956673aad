/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.budgetcentres.soap;

import com.oldmutual.integration.budgetcentres.BudgetCentreInfoRequest;
import com.oldmutual.integration.budgetcentres.BudgetCentreInfoResponse;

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
@WebService(name = "BudgetCentres", targetNamespace = "http://oldmutual.com/integration/budgetCentres/soap")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface BudgetCentres extends Remote {
    @WebResult(name = "budgetCentreInfoResponse", targetNamespace = "http://oldmutual.com/integration/budgetCentres")
    BudgetCentreInfoResponse getBudgetCentreInfo(
        @WebParam(name = "budgetCentreInfoRequest", targetNamespace = "http://oldmutual.com/integration/budgetCentres", partName = "budgetCentreInfoRequest") BudgetCentreInfoRequest budgetCentreInfoRequest)
        throws RemoteException, UnknownBudgetCentre, SystemError;
}
