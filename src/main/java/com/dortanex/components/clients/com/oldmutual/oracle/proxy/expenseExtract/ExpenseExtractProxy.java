/*
 * Acts as a local ExpenseExtract implementation that forwards expense extract requests to a remote
 * SOAP port and records call metrics. Configuration arrives through setParameters, which merges it
 * over a default WSDL path and SSL setting. start then uses that merged map to build the port, set
 * its address, optional timeouts and credentials, and attach the handler chain. getExpenseExtract
 * depends on the endpoint that start sets, and shares the invocation, timing and failure watches
 * that setContext registers with the container.
 */
package com.dortanex.components.clients.com.oldmutual.oracle.proxy.expenseExtract;

import com.oldmutual.integration.iexpense.extract.ExpenseExtract;
import com.oldmutual.integration.iexpense.extract.FetchexpensedetailsClientEp;
import com.oldmutual.integration.iexpense.extract.IExpenseExtractRequest;
import com.oldmutual.integration.iexpense.extract.IExpenseExtractResponse;
import com.oldmutual.integration.iexpense.extract.NoExpenseDetails_Exception;
import com.oldmutual.integration.iexpense.extract.SystemError_Exception;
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

public class ExpenseExtractProxy implements ExpenseExtract{

	/**
	 * The watches are created with the object, so they can be registered here whether or not start
	 * has run yet.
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

            // Looks the WSDL up relative to the class loader root; a missing resource stops
            // startup here instead of failing later at call time.
            URL wsdl = this.getClass().getClassLoader().getResource(
                String.valueOf(parameters.get("wsdlResource")));

            if (wsdl == null)
                throw new RuntimeException("WSDL resource '" + parameters.get("wsdlResource") +
                    "' does not exist, unable to create endpoint");

            logger.debug("Creating fetchexpensedetails_client_ep using WSDL: " + wsdl);
            // The namespace and local name must match the service element in the WSDL; if they do
            // not, the JAX-WS runtime rejects the construction and the outer catch aborts start.
            FetchexpensedetailsClientEp fetchexpensedetailsClientEp = new FetchexpensedetailsClientEp(wsdl,
            		new QName("http://oldmutual.com/integration/iexpense/extract", "fetchexpensedetails_client_ep"));

            endpoint = fetchexpensedetailsClientEp.getExpenseExtractPt();

            
            BindingProvider bindingProvider = (BindingProvider) endpoint;
            // Any value other than exactly "disabled" skips both SSLUtilities calls, and the
            // default is "enabled".
            if ("disabled".equals(parameters.get("endpoint.ssl.validation"))) {
                SSLUtilities.trustAllHostnames(bindingProvider.getRequestContext());
                SSLUtilities.trustAllHttpsCertificates(bindingProvider.getRequestContext());
            }

            // Replaces the address taken from the WSDL with endpoint.url, the one parameter that
            // setParameters insists on.
            bindingProvider.getRequestContext().
                put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, parameters.get("endpoint.url"));

            logger.info("Hooked up to: " + parameters.get("endpoint.url"));
            
           
            // The timeout is optional. The ISO duration is turned into int milliseconds ("PT2M"
            // gives 120000). It sets both the connect and the request timeout.
            if (parameters.containsKey("endpoint.call.timeout")) {
                try {
                    // intValue narrows the parsed long, so only durations up to Integer.MAX_VALUE
                    // milliseconds, about 24.8 days, arrive unchanged.
                    bindingProvider.getRequestContext().put(
                        "com.sun.xml.ws.connect.timeout", Long.valueOf(DurationUtility.asMilliseconds(
                            parameters.get("endpoint.call.timeout"))).intValue());
                    bindingProvider.getRequestContext().put(
                        "com.sun.xml.ws.request.timeout", Long.valueOf(DurationUtility.asMilliseconds(
                            parameters.get("endpoint.call.timeout"))).intValue());
                    logger.info("Configured connect and request timeout to: " + parameters.get("endpoint.call.timeout"));
                }catch (IllegalArgumentException e) {
                    // Reports a bad duration using only the exception's message and drops its
                    // cause; the outer catch wraps the result again.
                    throw new RuntimeException("Invalid 'endpoint.call.timeout' " +
                        "(must be ISO duration): " + e.getMessage());
                }catch (Exception e) {
                    throw new RuntimeException("Failed to configure timeout settings", e);
                }
            }
            
            
            // Absent credentials yield null, yet the token handler is still created and added with
            // them.
            String username = parameters.get("endpoint.authentication.username")!=null ? parameters.get("endpoint.authentication.username").toString() : null;
			String password = parameters.get("endpoint.authentication.password")!=null ? parameters.get("endpoint.authentication.password").toString() : null;
			// The handlers go into a field list, so calling start twice would add a second token
			// handler and a second logging handler.
			handlerChain.add(new AddUsernamePasswordToken(username, password));
			
			handlerChain.add(new LogMessage("Acme Expense Extract"));
			
            // The chain is set on this port's binding alone, after both handlers have been added.
            bindingProvider.getBinding().setHandlerChain(handlerChain);


        }catch (Exception e) {
            // The failure is logged with its stack and rethrown, so the container sees start fail;
            // endpoint may remain null.
            logger.error("Failed to start " + this.getClass().getSimpleName(), e);
            throw new RuntimeException(e);
        }
    }
	

	/**
	 * Counts the call before timing starts, then forwards the request unchanged to the port. The
	 * finally block stops the timer on every path, including faults.
	 */
	@Override
	public IExpenseExtractResponse getExpenseExtract(
			@WebParam(name = "iExpenseExtractRequest", targetNamespace = "http://oldmutual.com/integration/iexpense/extract", partName = "iExpenseExtractRequest")IExpenseExtractRequest iExpenseExtractRequest)
			throws RemoteException, NoExpenseDetails_Exception,
			SystemError_Exception {
		
		try {
            invocations.increment();
            executionTime.startTiming();

            return endpoint.getExpenseExtract(iExpenseExtractRequest);
        }catch (NoExpenseDetails_Exception e) {
        		// No expense details is a business fault: it is logged at debug with the requested
        		// start and end dates, or "(unspecified)" without fault info, then rethrown
        		// unchanged and not counted as a failure.
        		logger.debug("getExpenseExtract refused: No expense details: "
                    + (e.getFaultInfo()!=null ? e.getFaultInfo().getStartDate()+" to "+ e.getFaultInfo().getEndDate() : "(unspecified)"));
        	throw e;
        }catch (SystemError_Exception e) {
        	// A system error is rethrown unchanged and does not count as a failure; only a fixed
        	// text is logged, without the exception's message.
        	logger.debug("getExpenseExtract failed: System error exception.");
            throw e;
            
        }catch (Exception e) {
            // Counts only unexpected errors, including RemoteException and the
            // NullPointerException raised when start never set endpoint. The new RuntimeException
            // keeps the text but not the cause.
            failures.increment();
            logger.warn("Failed invoking getExpenseExtract: " + e, e);
            throw new RuntimeException("Failed invoking getExpenseExtract: " + e);
        } 
        
        finally {
            executionTime.stopTiming();
        }
	}

	/**
	 * putAll runs before the check, so the merged values stay even when endpoint.url is absent and
	 * the method throws. A key mapped to null still passes the check.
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
     * The instance initialiser of this anonymous HashMap subclass seeds the defaults that later
     * parameters override; being a subclass is why it declares a serialVersionUID.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>() {
		private static final long serialVersionUID = -4579876910729924793L;

		{
            put("wsdlResource",
                "contracts/expenseExtract/expenseExtract.wsdl");
            put("endpoint.ssl.validation", "enabled");
        }
    };

    private static final Logger logger = LoggerFactory.getLogger(ExpenseExtractProxy.class);

    private ExpenseExtract endpoint;
    private List<Handler> handlerChain = new ArrayList<>();
    
    /**
     * The prefix names the operation these watches measure, and they are reported under these
     * names.
     */
    private StopWatch executionTime = new StopWatch("getExpenseExtract.executionTime");
    private CounterWatch invocations = new CounterWatch("getExpenseExtract.invocations");
    private CounterWatch failures = new CounterWatch("getExpenseExtract.failures");

	
}
