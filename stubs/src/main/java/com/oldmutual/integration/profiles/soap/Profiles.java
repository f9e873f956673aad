/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.profiles.soap;

import com.oldmutual.integration.profiles.ProfileRequest;
import com.oldmutual.integration.profiles.ProfileResponse;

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
@WebService(name = "Profiles", targetNamespace = "http://oldmutual.com/integration/profiles/soap")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface Profiles extends Remote {
    @WebResult(name = "profileResponse", targetNamespace = "http://oldmutual.com/integration/profiles")
    ProfileResponse getProfile(
        @WebParam(name = "profileRequest", targetNamespace = "http://oldmutual.com/integration/profiles", partName = "profileRequest") ProfileRequest profileRequest)
        throws RemoteException, UnknownProfile, SystemError;
}
