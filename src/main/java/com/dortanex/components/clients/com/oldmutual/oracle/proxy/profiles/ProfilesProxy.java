/*
 * Wraps a remote SOAP Profiles endpoint as a Rio service bean that forwards getProfile calls and
 * records call counts, failures and timings. Configuration arrives through setParameters, which
 * merges it over built-in defaults, and start then builds the JAX-WS port from a classpath WSDL,
 * setting its address, optional trust-all SSL, timeouts and a handler chain. start must finish
 * before getProfile is used, because the endpoint field is only assigned there. The parameter map,
 * endpoint, handler list and three watches are instance state shared by these methods.
 */
package com.dortanex.components.clients.com.oldmutual.oracle.proxy.profiles;

import com.oldmutual.integration.profiles.ProfileRequest;
import com.oldmutual.integration.profiles.ProfileResponse;
import com.oldmutual.integration.profiles.soap.Profiles;
import com.oldmutual.integration.profiles.soap.ProfilesService;
import com.oldmutual.integration.profiles.soap.SystemError;
import com.oldmutual.integration.profiles.soap.UnknownProfile;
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
 * Implements a Profiles service proxy. Supports the following parameters:
 * <ul>
 * <li>endpoint.url: The endpoint base url (required, no default)</li>
 * <li>endpoint.ssl.validation: set to 'disabled' to disable ssl certificate and
 * hostname validation (optional, default: enabled)</li>
 * <li>endpoint.call.timeout: The end-to-end call timeout in ISO duration format
 * (recommended, no default)</li>
 * <li>endpoint.authentication.username and endpoint.authentication.password:
 * credentials for the username token (optional)</li>
 * <li>wsdlResource: Resource name for WSDL (optional, default:
 * contracts/profiles/profiles-soap.wsdl)</li>
 * </ul>
 */
public class ProfilesProxy implements Profiles {

	/**
	 * The watch fields are created with the object, so they already exist when they are registered
	 * here.
	 */
	@SetServiceBeanContext
	public void setContext(ServiceBeanContext context) {
		// register the metrics with the watch registry for monitoring
		context.getWatchRegistry().register(new Watch[] { invocations, executionTime,
				failures });
	}

	/**
	 * Instantiates the proxy and prepares the endpoint for invocation.
	 * 
	 */
	@PreAdvertise
	public void start() {
		try {

			// create the service, binding what was injected via the SLA
			URL wsdl = this.getClass().getClassLoader()
					.getResource(String.valueOf(parameters.get("wsdlResource")));
			// getResource returns null for a missing resource, so this fails early and names the
			// resource; the outer catch then logs it and wraps it again.
			if (wsdl == null) {
				throw new RuntimeException("WSDL resource '"
						+ parameters.get("wsdlResource")
						+ "' does not exist, unable to create endpoint");
			}
			logger.debug("Creating ProfilesService using WSDL: " + wsdl);
			// The QName must match a service declared in the WSDL, or JAX-WS cannot create the
			// service.
			ProfilesService profilesService = new ProfilesService(wsdl,
					new QName("http://oldmutual.com/integration/profiles/soap",
							"ProfilesService"));
			endpoint = profilesService.getProfilesSOAP();
			BindingProvider bindingProvider = (BindingProvider) endpoint;
			// check for the trust all hosts and certificates setting
			if ("disabled".equals(parameters.get("endpoint.ssl.validation"))) {
				// Only the exact value "disabled" switches validation off; the default "enabled"
				// and any other value keep it on.
				SSLUtilities.trustAllHostnames(bindingProvider.getRequestContext());
				SSLUtilities.trustAllHttpsCertificates(bindingProvider.getRequestContext());
			}
			// This replaces whatever address the WSDL declares with endpoint.url, a key that
			// setParameters requires.
			bindingProvider.getRequestContext().put(
					BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
					parameters.get("endpoint.url"));
			logger.info("Hooked up to: " + parameters.get("endpoint.url"));

			// if timeout is supplied convert the duration into milliseconds
			if (parameters.containsKey("endpoint.call.timeout")) {
				try {
					// The same duration sets both the connect timeout and the request timeout; an
					// ISO value such as PT30S becomes 30000 ms for each.
					bindingProvider
							.getRequestContext()
							.put("com.sun.xml.ws.connect.timeout",
									Long.valueOf(DurationUtility
											.asMilliseconds(
													parameters
															.get("endpoint.call.timeout")))
											.intValue());
					bindingProvider
							.getRequestContext()
							.put("com.sun.xml.ws.request.timeout",
									Long.valueOf(DurationUtility
											.asMilliseconds(
													parameters
															.get("endpoint.call.timeout")))
											.intValue());

					logger.info("Configured connect and request timeout to: "
							+ parameters.get("endpoint.call.timeout"));
				} catch (IllegalArgumentException e) {
					// A parse failure becomes a message-only exception, while other failures keep
					// their cause; the outer catch wraps both again.
					throw new RuntimeException(
							"Invalid 'endpoint.call.timeout' (must be ISO duration): "
									+ e.getMessage());
				} catch (Exception e) {
					throw new RuntimeException(
							"Failed to configure timeout settings", e);
				}
			}

			// extract username and password for endpoint security
			String username = parameters
					.get("endpoint.authentication.username") == null ? null
					: parameters.get("endpoint.authentication.username")
							.toString();
			// An absent parameter gives null; any other value is turned into its string form.
			String password = parameters
					.get("endpoint.authentication.password") == null ? null
					: parameters.get("endpoint.authentication.password")
							.toString();

			// register the username/password handler and logger
			handlerChain.add(new AddUsernamePasswordToken(username, password));
			// Handlers run in list order, so the username token is added before the message is
			// logged.
			handlerChain.add(new LogMessage("Old Mutual Profiles"));
			// The binding uses the chain given here, so every handler is added to the list before
			// this call.
			bindingProvider.getBinding().setHandlerChain(handlerChain);
		} catch (Exception e) {
			// Every startup failure reaches the caller as a RuntimeException.
			logger.error("Failed to start " + getClass().getSimpleName(), e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public ProfileResponse getProfile(
			@WebParam(name = "profileRequest", targetNamespace = "http://oldmutual.com/integration/profiles", partName = "profileRequest") ProfileRequest profileRequest)
			throws RemoteException, UnknownProfile, SystemError {
		try {
			// The count is raised before the call, so it includes calls that later fail.
			invocations.increment();
			executionTime.startTiming();
			return endpoint.getProfile(profileRequest);
		} catch (UnknownProfile e) {
			// Business faults pass through unchanged and are not counted as failures.
			logger.debug("ProfileRequest refused: Unknown profile: "
					+ (e.getFaultInfo() == null ? "(unspecified)" : e
							.getFaultInfo().getProfile()));
			throw e;
		} catch (SystemError e) {
			logger.debug("ProfileRequest failed: System error exception returned profile");
			throw e;
		} catch (Exception e) {
			// Only unexpected errors, including RemoteException, raise the failure count; they are
			// rethrown unchecked, with the original's text in the message.
			failures.increment();
			logger.warn("Failed invoking ProfileRequest: " + e, e);
			throw new RuntimeException("Failed invoking ProfileRequest: " + e);
		} finally {
			// Timing stops on every path: success, fault or error.
			executionTime.stopTiming();
		}
	}

	@SetParameters
	public void setParameters(Map<String, Object> parameters) {
		// Values are merged before the check, so supplied keys override the defaults, and a map
		// without endpoint.url is still merged before the exception is thrown.
		this.parameters.putAll(parameters);
		if (!parameters.containsKey("endpoint.url")) {
			throw new RuntimeException(
					"Missing required configuration parameter: endpoint.url");
		}
	}

	/**
	 * An instance initializer seeds the defaults, and the anonymous HashMap subclass declares its
	 * own serialVersionUID because HashMap is Serializable.
	 */
	private Map<String, Object> parameters = new HashMap<String, Object>() {
		private static final long serialVersionUID = -4579876910729924793L;

		{
			put("wsdlResource", "contracts/profiles/profiles-soap.wsdl");
			put("endpoint.ssl.validation", "enabled");
		}
	};
	private static final Logger logger = LoggerFactory
			.getLogger(ProfilesProxy.class);
	/**
	 * Stays null until start assigns the generated port.
	 */
	private Profiles endpoint;
	private List<Handler> handlerChain = new ArrayList<Handler>();

	// custom watches
	private StopWatch executionTime = new StopWatch("getProfile.executionTime");
	/**
	 * These names are the keys under which the metrics appear once setContext registers them.
	 */
	private CounterWatch invocations = new CounterWatch("getProfile.invocations");
	private CounterWatch failures = new CounterWatch("getProfile.failures");
}
