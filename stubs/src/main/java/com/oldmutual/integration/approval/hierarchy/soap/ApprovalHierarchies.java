/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.approval.hierarchy.soap;

import com.oldmutual.integration.approval.hierarchy.ApproverHierarchyRequest;
import com.oldmutual.integration.approval.hierarchy.ApproverHierarchyResponse;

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
@WebService(name = "ApprovalHierarchies", targetNamespace = "http://oldmutual.com/integration/approval/hierarchy/soap")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ApprovalHierarchies extends Remote {
    @WebResult(name = "approverHierarchyResponse", targetNamespace = "http://oldmutual.com/integration/approval/hierarchy")
    ApproverHierarchyResponse getApproverHierchy(
        @WebParam(name = "approverHierarchyRequest", targetNamespace = "http://oldmutual.com/integration/approval/hierarchy", partName = "approverHierarchyRequest") ApproverHierarchyRequest approverHierarchyRequest)
        throws RemoteException, NoSuchStaffMember, SystemError;
}
