/*
 * Wraps a generated JAX-WS client for the approver-hierarchy SOAP service behind the same
 * ApprovalHierarchies interface, so callers use it like the remote port. The Rio container
 * supplies configuration through setParameters, which merges it over built-in defaults, and
 * registers the three watches through setContext. start then reads the merged map to build the
 * port, point it at the configured URL, set timeouts and attach the credential and message-logging
 * handlers. Each getApproverHierchy call goes through the stored endpoint, counting invocations
 * and failures and timing the call in the shared watches.
 */
package com.dortanex.components.clients.com.oldmutual.oracle.proxy.approval;

import com.oldmutual.integration.approval.hierarchy.ApproverHierarchyRequest;
import com.oldmutual.integration.approval.hierarchy.ApproverHierarchyResponse;
import com.oldmutual.integration.approval.hierarchy.soap.ApprovalHierarchies;
import com.oldmutual.integration.approval.hierarchy.soap.ApprovalHierarchiesService;
import com.oldmutual.integration.approval.hierarchy.soap.NoSuchStaffMember;
import com.oldmutual.integration.approval.hierarchy.soap.SystemError;
import com.dortanex.infrastructure.logging.xml.ws.LogMessage;
import com.dortanex.util.duration.DurationUtility;
import com.dortanex.util.security.jaxws.AddUsernamePasswordToken;
import com.dortanex.util.security.ssl.SSLUtilities;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebParam;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;

import org.rioproject.bean.PreAdvertise;
import org.rioproject.bean.SetParameters;
import org.rioproject.bean.SetServiceBeanContext;
import org.rioproject.core.jsb.ServiceBeanContext;
import org.rioproject.watch.CounterWatch;
import org.rioproject.watch.StopWatch;
import org.rioproject.watch.Watch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SOAP endpoint proxy for APPROVALHIERARCHIES.
 *
 * Note that the proxy does not log any result/responses. Stick a delegate proxy in front of it if
 * you need this.
 */
public class ApprovalHierarchiesProxy implements ApprovalHierarchies {
    /**
     * Registers the same watch instances that getApproverHierchy updates, so the container's
     * metrics reflect every call made through this proxy.
     */
    @SetServiceBeanContext
    public void setContext(ServiceBeanContext context) {
        context.getWatchRegistry().register(new Watch[]{invocations, executionTime, failures});
    }

    /**
     * Any exception in the setup is logged and rethrown wrapped in a RuntimeException, so a
     * RuntimeException thrown inside, such as the missing-WSDL one, arrives wrapped twice.
     */
    @PreAdvertise
    public void start() {
        try {
            // String.valueOf turns an absent or null entry into the text "null", which is then
            // looked up as a classpath resource; the default map normally supplies a real path.
            URL wsdl = getClass().getClassLoader().getResource(String.valueOf(parameters.get("wsdlResource")));
            if(wsdl==null) {
                throw new RuntimeException("WSDL resource '"+parameters.get("wsdlResource")+"' does not exist, unable to create endpoint");
            }
            logger.debug("Creating "+ApprovalHierarchiesService.class.getSimpleName() + " using WSDL: "+wsdl);
            // The namespace and local name must match the service element declared in the WSDL, or
            // the generated service cannot be created.
            ApprovalHierarchiesService approvalHierarchiesService = new ApprovalHierarchiesService(wsdl, new QName("http://oldmutual.com/integration/approval/hierarchy/soap", "ApprovalHierarchiesService"));
            endpoint = approvalHierarchiesService.getApprovalHierarchiesSOAP();
            BindingProvider bindingProvider = (BindingProvider) endpoint;
            // Only the exact string "disabled" triggers the SSLUtilities calls on this port's
            // request context; the default "enabled" or any other value leaves certificate and
            // hostname checks untouched.
            if ("disabled".equals(parameters.get("endpoint.ssl.validation"))) {
                SSLUtilities.trustAllHostnames(bindingProvider.getRequestContext());
                SSLUtilities.trustAllHttpsCertificates(bindingProvider.getRequestContext());
            }
            // Replaces the address taken from the WSDL; setParameters has already rejected a
            // configuration without this key.
            bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, parameters.get("endpoint.url"));
            logger.info("Hooked up to: "+parameters.get("endpoint.url"));
            // One duration sets both the connect and the request timeout of the JAX-WS runtime;
            // the millisecond long is cut to an int, so a duration that parses to 30000 ms is
            // stored as 30000 under both keys.
            if(parameters.containsKey("endpoint.call.timeout")) {
                try {
                    bindingProvider.getRequestContext().put("com.sun.xml.ws.connect.timeout", Long.valueOf(DurationUtility.asMilliseconds(parameters.get("endpoint.call.timeout"))).intValue());
                    bindingProvider.getRequestContext().put("com.sun.xml.ws.request.timeout", Long.valueOf(DurationUtility.asMilliseconds(parameters.get("endpoint.call.timeout"))).intValue());
                    logger.info("Configured connect and request timeout to: "+parameters.get("endpoint.call.timeout"));
                }
                catch(IllegalArgumentException e) {
                    // Parse failures are expected as IllegalArgumentException and reported with
                    // the required format, while any other failure keeps its cause.
                    throw new RuntimeException("Invalid 'endpoint.call.timeout' (must be ISO duration): "+e.getMessage());
                }
                catch (Exception e) {
                    throw new RuntimeException("Failed to configure timeout settings", e);
                }
            }
            // An absent credential becomes null, and a non-String value is converted with toString
            // before it is given to the token handler.
            String username = parameters.get("endpoint.authentication.username")!=null ? parameters.get("endpoint.authentication.username").toString() : null;
            String password = parameters.get("endpoint.authentication.password")!=null ? parameters.get("endpoint.authentication.password").toString() : null;
            handlerChain.add(new AddUsernamePasswordToken(username, password));
            handlerChain.add(new LogMessage("Old Mutual ApprovalHierarchies"));
            // The handlers are given to the binding in list order, token first and message logger
            // second.
            bindingProvider.getBinding().setHandlerChain(handlerChain);
        }
        catch (Exception e) {
            logger.error("Failed to start "+getClass().getSimpleName(), e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public ApproverHierarchyResponse getApproverHierchy(
        @WebParam(name = "approverHierarchyRequest", partName = "approverHierarchyRequest", targetNamespace = "http://oldmutual.com/integration/approval/hierarchy") ApproverHierarchyRequest approverHierarchyRequest) throws RemoteException, NoSuchStaffMember, SystemError {

        // A null request fails here with a NullPointerException before any watch is touched.
        logger.debug("Calling Old Mutual getApproverHierchy service with staff code "+approverHierarchyRequest.getStaffCode());
        try {
            // Counts every attempt, including ones that end in a fault.
            invocations.increment();
            executionTime.startTiming();
            return endpoint.getApproverHierchy(approverHierarchyRequest);
        }
        catch(NoSuchStaffMember e) {
            // The fault detail may be missing, so the staff code is read only when present; the
            // fault is rethrown unchanged and is not counted as a failure.
            logger.debug("ApproverHierarchyRequest refused: NoSuchStaffMember: "+(e.getFaultInfo()!=null ? e.getFaultInfo().getStaffCode() : "(unspecified)"));
            throw e;
        }
        catch(SystemError e) {
            // Declared service faults pass through untouched and leave the failure counter alone.
            throw e;
        }
        catch (Exception e) {
            // Everything else, including RemoteException or a NullPointerException when start
            // never set the endpoint, is counted and rethrown as a RuntimeException.
            failures.increment();
            logger.warn("Failed invoking "+ ApproverHierarchyRequest.class.getSimpleName()+": "+e, e);
            throw new RuntimeException("Failed invoking "+ ApproverHierarchyRequest.class.getSimpleName()+": "+e);
        }
        finally {
            // Runs for successes and faults alike, so the timing covers every call that got past
            // the increment.
            executionTime.stopTiming();
        }
    }

    @SetParameters
    public void setParameters(Map<String,Object> parameters) {
        // Supplied entries override the defaults; because the merge happens first, the values are
        // already stored even when the check below throws.
        this.parameters.putAll(parameters);
        if(!parameters.containsKey("endpoint.url")) {
            throw new RuntimeException("Missing required configuration parameter: endpoint.url");
        }
    }

    /**
     * Defaults that caller parameters may override: the classpath WSDL location and SSL validation
     * left on.
     */
    private Map<String,Object> parameters = new HashMap<String, Object>() {
        private static final long serialVersionUID = 1915093991152656640L;
    {
        put("wsdlResource", "contracts/approval/approverHierarchy-soap.wsdl");
        put("endpoint.ssl.validation", "enabled");
    }};
    private static final Logger logger = LoggerFactory.getLogger(ApprovalHierarchiesProxy.class);

    private ApprovalHierarchies endpoint;
    private List<Handler> handlerChain = new ArrayList<Handler>();

    private StopWatch executionTime = new StopWatch("getApproverHierchy.executionTime");
    private CounterWatch invocations = new CounterWatch("getApproverHierchy.invocations");
    private CounterWatch failures = new CounterWatch("getApproverHierchy.failures");
}
