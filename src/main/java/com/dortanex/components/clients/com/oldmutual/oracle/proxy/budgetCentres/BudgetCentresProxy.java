/*
 * Stands in for the remote budget centre SOAP service by implementing the same BudgetCentres
 * interface and forwarding each call to a JAX-WS port. The Rio container passes configuration to
 * setParameters, which merges it over two defaults, and passes the watch registry to setContext.
 * start then builds the port from a WSDL on the classpath, points it at the configured URL,
 * applies the optional SSL, timeout and credential settings, and installs the handler chain. Each
 * getBudgetCentreInfo call updates the shared invocation, timing and failure watches around the
 * forwarded request.
 */
package com.dortanex.components.clients.com.oldmutual.oracle.proxy.budgetCentres;

import com.oldmutual.integration.budgetcentres.BudgetCentreInfoRequest;
import com.oldmutual.integration.budgetcentres.BudgetCentreInfoResponse;
import com.oldmutual.integration.budgetcentres.soap.BudgetCentres;
import com.oldmutual.integration.budgetcentres.soap.BudgetCentresService;
import com.oldmutual.integration.budgetcentres.soap.SystemError;
import com.oldmutual.integration.budgetcentres.soap.UnknownBudgetCentre;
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

public class BudgetCentresProxy implements BudgetCentres {

	/**
	 * Registers the three watches so the container can report them; the watch objects exist from
	 * construction, so this does not depend on start having run.
	 */
	@SetServiceBeanContext
    public void setContext(ServiceBeanContext context) {
        context.getWatchRegistry().register(new Watch[]{
            invocations,
            executionTime,
            failures});
    }
	
	@PreAdvertise
    public void start() {
        try {

            // The name is resolved from the class loader's root, so the WSDL must be packaged on
            // the classpath under that path.
            URL wsdl = this.getClass().getClassLoader().getResource(
                String.valueOf(parameters.get("wsdlResource")));

            if (wsdl == null)
                throw new RuntimeException("WSDL resource '" + parameters.get("wsdlResource") +
                    "' does not exist, unable to create endpoint");

            logger.debug("Creating BudgetCentresService using WSDL: " + wsdl);
            // The QName must match a service declared in the WSDL, or the JAX-WS runtime rejects
            // it and the outer catch turns that into a failed start.
            BudgetCentresService budgetCentresService =
            	new BudgetCentresService(wsdl, new QName("http://oldmutual.com/integration/budgetCentres/soap",
                    "BudgetCentresService"));

            endpoint = budgetCentresService.getBudgetCentresSOAP();

            
            BindingProvider bindingProvider = (BindingProvider) endpoint;
            // Only the exact string "disabled" triggers the two SSLUtilities calls; the default
            // "enabled", or any other value, leaves the request context untouched.
            if ("disabled".equals(parameters.get("endpoint.ssl.validation"))) {
                SSLUtilities.trustAllHostnames(bindingProvider.getRequestContext());
                SSLUtilities.trustAllHttpsCertificates(bindingProvider.getRequestContext());
            }

            // Overrides the address written in the WSDL, so the same contract can be pointed at
            // whatever host endpoint.url names.
            bindingProvider.getRequestContext().
                put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, parameters.get("endpoint.url"));

            logger.info("Hooked up to: " + parameters.get("endpoint.url"));
            
           
            // One optional duration sets both timeouts. intValue narrows the long, so only values
            // up to Integer.MAX_VALUE milliseconds (about 24.8 days) arrive unchanged.
            if (parameters.containsKey("endpoint.call.timeout")) {
            	try {
            		bindingProvider.getRequestContext().put(
                            "com.sun.xml.ws.connect.timeout", Long.valueOf(DurationUtility.asMilliseconds(
                            		parameters.get("endpoint.call.timeout"))).intValue());
                        bindingProvider.getRequestContext().put(
                            "com.sun.xml.ws.request.timeout", Long.valueOf(DurationUtility.asMilliseconds(
                            		parameters.get("endpoint.call.timeout"))).intValue());
                        logger.info("Configured connect and request timeout to: " + parameters.get("endpoint.call.timeout"));
                     }catch (IllegalArgumentException e) {
                     // Keeps only the message of the IllegalArgumentException, not its cause; the
                     // outer catch then wraps this RuntimeException once more.
                     throw new RuntimeException("Invalid 'endpoint.call.timeout' (must be ISO duration): " + e.getMessage());
                     }catch (Exception e) {
                     throw new RuntimeException("Failed to configure timeout settings", e);
                     }
             }           
            
            // A missing username or password becomes null, and the token handler is still added
            // with those nulls.
            String username = parameters.get("endpoint.authentication.username")!=null ? parameters.get("endpoint.authentication.username").toString() : null;
			String password = parameters.get("endpoint.authentication.password")!=null ? parameters.get("endpoint.authentication.password").toString() : null;
			// handlerChain is a field, so any further call to start would append two more handlers
			// to the same list.
			handlerChain.add(new AddUsernamePasswordToken(username, password));
			
			handlerChain.add(new LogMessage("Acme BudgetCentres"));
			
            bindingProvider.getBinding().setHandlerChain(handlerChain);

            
        }catch (Exception e) {
            // Any startup error is logged and rethrown, so the container sees start fail and
            // endpoint may remain unset.
            logger.error("Failed to start " + this.getClass().getSimpleName(), e);
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * The timer stops in finally, so faults and errors are timed as well as successful calls.
	 */
	@Override
	public BudgetCentreInfoResponse getBudgetCentreInfo(
			BudgetCentreInfoRequest budgetCentreInfoRequest)
			throws RemoteException, UnknownBudgetCentre, SystemError {
		
		try {
            invocations.increment();
            executionTime.startTiming();

            return endpoint.getBudgetCentreInfo(budgetCentreInfoRequest);
        }catch (UnknownBudgetCentre e) {
        	// An unknown budget centre is a business fault: it is logged at debug and rethrown as
        	// is, without counting as a failure. A fault with no fault info logs "(unspecified)".
        	logger.debug("BudgetCentreInfoRequest refused: Unknown budget centre: "
                    + (e.getFaultInfo()!=null ? e.getFaultInfo().getBudgetCentre() : "(unspecified)"));
        	throw e;
        }catch (SystemError e) {
        	logger.error(e.getMessage());
            throw e;
            
        }catch (Exception e) {
            // Only exceptions outside the two declared faults count as failures. This includes
            // RemoteException and the NullPointerException raised when start never set endpoint.
            // The rethrow carries the text but not the original exception as its cause.
            failures.increment();
            logger.warn("Failed invoking BudgetCentreInfoRequest: " + e, e);
            throw new RuntimeException("Failed invoking BudgetCentreInfoRequest: " + e);
        } 
        
        finally {
            executionTime.stopTiming();
        }
	}
	
	/**
	 * Incoming values are merged before the check, so they stay even when the method throws for a
	 * missing endpoint.url. The check only tests for the key, so an endpoint.url mapped to null
	 * passes.
	 */
	@SetParameters
    public void setParameters(Map<String, Object> parameters) {
        this.parameters.putAll(parameters);

        if (!parameters.containsKey("endpoint.url")) {
            throw new RuntimeException(
                "Missing required configuration parameter: endpoint.url");
        }
    }
	
    /**
     * An anonymous HashMap subclass whose instance initialiser seeds the two defaults that
     * setParameters may override; being a subclass is why it declares a serialVersionUID.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>() {
		private static final long serialVersionUID = 4544950835378339724L;

		{
            put("wsdlResource",
                "contracts/budgetCentres/budgetCentres-soap.wsdl");
            put("endpoint.ssl.validation", "enabled");
        }
    };

    private static final Logger logger = LoggerFactory.getLogger(BudgetCentresProxy.class);

    private BudgetCentres endpoint;
    private List<Handler> handlerChain = new ArrayList<>();
    
    /**
     * The operation name prefixes each watch name, and the container reports the watches under
     * these names.
     */
    private StopWatch executionTime = new StopWatch("getBudgetCentreInfo.executionTime");
    private CounterWatch invocations = new CounterWatch("getBudgetCentreInfo.invocations");
    private CounterWatch failures = new CounterWatch("getBudgetCentreInfo.failures");
}
