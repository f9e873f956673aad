package com.dortanex.components.clients.com.oldmutual.oracle.proxy.bpelPtravelLinkIn;

import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.BPELPtravelLinkIn;
import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.BpelptravellinkinClientEp;
import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.ProcessRequest;
import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.ProcessResponse;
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
 * SOAP endpoint proxy for BPELPtravelLinkIn.
 *
 * Note that the proxy does not log any result/responses. Stick a delegate proxy in front of it if 
 * you need this.
 */
public class BPELPtravelLinkInProxy implements BPELPtravelLinkIn {
    @SetServiceBeanContext
    public void setContext(ServiceBeanContext context) {
    	// The registered watches are the ones processService increments and times.
    	context.getWatchRegistry().register(new Watch[]{invocations, executionTime, failures});
    }
    @PreAdvertise
    public void start() {
    	// Setup errors, including the RuntimeExceptions thrown below, are logged and rethrown
    	// inside a new RuntimeException.
    	try {
    		// A missing entry becomes the text "null" through String.valueOf; the default points
    		// at the bundled WSDL.
    		URL wsdl = getClass().getClassLoader().getResource(String.valueOf(parameters.get("wsdlResource")));
    		if(wsdl==null) {
    			throw new RuntimeException("WSDL resource '"+parameters.get("wsdlResource")+"' does not exist, unable to create endpoint");
    		}
    		logger.debug("Creating bpelptravellinkin_client_ep using WSDL: "+wsdl);
    		// The QName must name the service in the WSDL for the generated client to resolve its
    		// port.
    		BpelptravellinkinClientEp bpelptravellinkinClientEp = new BpelptravellinkinClientEp(wsdl, new QName("http://xmlns.oracle.com/Travellink/TravelLinkInputInterface/BPELPtravelLinkIn", "bpelptravellinkin_client_ep"));
    		endpoint = bpelptravellinkinClientEp.getBPELPtravelLinkInPt();
    		BindingProvider bindingProvider = (BindingProvider) endpoint;
    		// Certificate and hostname trust changes apply only when the value is exactly
    		// "disabled".
    		if ("disabled".equals(parameters.get("endpoint.ssl.validation"))) {
    			SSLUtilities.trustAllHostnames(bindingProvider.getRequestContext());
    			SSLUtilities.trustAllHttpsCertificates(bindingProvider.getRequestContext());
    		}
    		// The configured URL overrides the WSDL address; setParameters guarantees the key
    		// exists.
    		bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, parameters.get("endpoint.url"));
    		logger.info("Hooked up to: "+parameters.get("endpoint.url"));
    		// One duration drives both JAX-WS timeouts, narrowed from long milliseconds to int.
    		if(parameters.containsKey("endpoint.call.timeout")) {
    			try {
    				bindingProvider.getRequestContext().put("com.sun.xml.ws.connect.timeout", 
						Long.valueOf(DurationUtility.asMilliseconds(parameters.get("endpoint.call.timeout"))).intValue());
    				bindingProvider.getRequestContext().put("com.sun.xml.ws.request.timeout", 
						Long.valueOf(DurationUtility.asMilliseconds(parameters.get("endpoint.call.timeout"))).intValue());
    				logger.info("Configured connect and request timeout to: "+parameters.get("endpoint.call.timeout"));
    			} catch(IllegalArgumentException e) {
    				// Parse failures surface as IllegalArgumentException and are reported with the
    				// required duration format.
    				throw new RuntimeException("Invalid 'endpoint.call.timeout' (must be ISO duration): "+e.getMessage());
    			}
    			catch (Exception e) {
    				throw new RuntimeException("Failed to configure timeout settings", e);
    			}
    		}
    		// Missing credentials are passed to the token handler as null; other values are
    		// stringified.
    		String username = parameters.get("endpoint.authentication.username")!=null ? parameters.get("endpoint.authentication.username").toString() : null;
    		String password = parameters.get("endpoint.authentication.password")!=null ? parameters.get("endpoint.authentication.password").toString() : null;
    		handlerChain.add(new AddUsernamePasswordToken(username, password));
    		// plug in the message logger
    		handlerChain.add(new LogMessage("Old Mutual BPEL 'PtravellinkIn'"));
    		// The list order here is the order the handlers are installed on the binding.
    		bindingProvider.getBinding().setHandlerChain(handlerChain);
    	}
    	catch (Exception e) {
    		logger.error("Failed to start "+getClass().getSimpleName(), e);
    		throw new RuntimeException(e);
    	}
    }
    @Override
    public ProcessResponse processService(
        @WebParam(name = "process", 
        partName = "processRequest", 
        targetNamespace = "http://xmlns.oracle.com/Travellink/TravelLinkInputInterface/BPELPtravelLinkIn") 
        ProcessRequest processRequest) throws RemoteException {
        // With no declared service faults, every exception, including a NullPointerException when
        // start never set the endpoint, falls into the catch below.
        try {
    		invocations.increment();
    		executionTime.startTiming();
    		return endpoint.processService(processRequest);
    	}
    	catch (Exception e) {
    		// Every failure counts here and is rethrown as a RuntimeException carrying only the
    		// message text.
    		failures.increment();
    		logger.warn("Failed invoking process: "+e, e);
    		throw new RuntimeException("Failed invoking process: "+e);
    	}
    	finally {
    		// Timing stops in finally, so failed calls are timed as well.
    		executionTime.stopTiming();
    	}
    }
    @SetParameters
    public void setParameters(Map<String,Object> parameters) {
    	// Caller values override the defaults and stay stored even if the required-key check then
    	// throws.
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
		private static final long serialVersionUID = -4579876910729924793L;
	{
    	put("wsdlResource", "contracts/bpelPtravelLinkIn/bpelPtravelLinkIn.wsdl");
    	put("endpoint.ssl.validation", "enabled");
    }};
    private static final Logger logger = LoggerFactory.getLogger(BPELPtravelLinkInProxy.class);
    private BPELPtravelLinkIn endpoint;
    private List<Handler> handlerChain = new ArrayList<Handler>();
    /**
     * Watch names are prefixed with the operation name "process".
     */
    private StopWatch executionTime = new StopWatch("process.executionTime");
    private CounterWatch invocations = new CounterWatch("process.invocations");
    private CounterWatch failures = new CounterWatch("process.failures");
	
}
