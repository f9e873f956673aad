/*
 * Stand-in for Old Mutual's Oracle services, which cannot be had here: publishes the five contracts
 * with JAX-WS on loopback over HTTP and HTTPS (self-signed certificate for localhost) under
 * /approval, /budgetCentres, /profiles, /expenseExtract and /travelLink, answering from
 * standin/services.properties. Arguments: httpPort httpsPort (0 picks a free port).
 */
package com.oldmutual.standin;

import com.oldmutual.integration.approval.hierarchy.ApproverHierarchyRequest;
import com.oldmutual.integration.approval.hierarchy.ApproverHierarchyResponse;
import com.oldmutual.integration.approval.hierarchy.soap.ApprovalHierarchies;
import com.oldmutual.integration.approval.hierarchy.soap.NoSuchStaffMember;
import com.oldmutual.integration.approval.hierarchy.soap.SystemError;
import com.oldmutual.integration.budgetcentres.BudgetCentreInfoRequest;
import com.oldmutual.integration.budgetcentres.BudgetCentreInfoResponse;
import com.oldmutual.integration.budgetcentres.soap.BudgetCentres;
import com.oldmutual.integration.budgetcentres.soap.UnknownBudgetCentre;
import com.oldmutual.integration.iexpense.extract.ExpenseExtract;
import com.oldmutual.integration.iexpense.extract.IExpenseExtractRequest;
import com.oldmutual.integration.iexpense.extract.IExpenseExtractResponse;
import com.oldmutual.integration.iexpense.extract.NoExpenseDetails_Exception;
import com.oldmutual.integration.iexpense.extract.SystemError_Exception;
import com.oldmutual.integration.profiles.ProfileRequest;
import com.oldmutual.integration.profiles.ProfileResponse;
import com.oldmutual.integration.profiles.soap.Profiles;
import com.oldmutual.integration.profiles.soap.UnknownProfile;
import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.BPELPtravelLinkIn;
import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.ProcessRequest;
import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.ProcessResponse;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.jws.WebService;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

public class OldMutualServices {
    private static final Properties DATA = new Properties();
    private static final String EMPTY_KEY = "The request's key field is empty";

    public static void main(String[] args) throws Exception {
        HttpServer[] servers = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("Stand-in Old Mutual services on http://localhost:" + servers[0].getAddress().getPort()
            + " and https://localhost:" + servers[1].getAddress().getPort());
    }

    /** Starts the HTTP and the HTTPS server, in that order. */
    public static HttpServer[] start(int httpPort, int httpsPort) throws Exception {
        DATA.load(OldMutualServices.class.getResourceAsStream("/standin/services.properties"));
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(OldMutualServices.class.getResourceAsStream("/standin/localhost.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer[] servers = {HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0), https};
        for (HttpServer server : servers) {
            Map.of("/approval", new Approval(), "/budgetCentres", new BudgetCentresService(), "/profiles", new ProfilesService(),
                "/expenseExtract", new ExpenseExtractService(), "/travelLink", new TravelLink()).forEach((path, service) -> {
                    Endpoint endpoint = Endpoint.create(service);
                    endpoint.getBinding().setHandlerChain(List.of(new CheckUsernameToken()));
                    endpoint.publish(server.createContext(path));
                });
            server.start();
        }
        return servers;
    }

    private static boolean empty(Object key) {
        return key == null || key.toString().isBlank();
    }

    /** The declared fault of the given type, its fault info's fields set to the values in order. */
    private static <E extends Exception> E fault(Class<E> type, String message, Object... values) {
        try {
            Class<?> infoType = type.getMethod("getFaultInfo").getReturnType();
            Object info = infoType.getConstructor().newInstance();
            Field[] fields = infoType.getFields();
            for (int i = 0; i < values.length; i++) {
                fields[i].set(info, values[i]);
            }
            return type.getConstructor(String.class, infoType).newInstance(message, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @WebService(endpointInterface = "com.oldmutual.integration.approval.hierarchy.soap.ApprovalHierarchies")
    public static class Approval implements ApprovalHierarchies {
        public ApproverHierarchyResponse getApproverHierchy(ApproverHierarchyRequest request) throws NoSuchStaffMember, SystemError {
            if (empty(request.staffCode)) {
                throw fault(SystemError.class, EMPTY_KEY, EMPTY_KEY);
            }
            if (!DATA.containsKey("staff." + request.staffCode)) {
                throw fault(NoSuchStaffMember.class, "No such staff member: " + request.staffCode, request.staffCode);
            }
            ApproverHierarchyResponse response = new ApproverHierarchyResponse();
            for (String manager = DATA.getProperty("staff." + request.staffCode); !manager.isEmpty(); manager = DATA.getProperty("staff." + manager)) {
                response.approver.add(manager);
            }
            return response;
        }
    }

    @WebService(endpointInterface = "com.oldmutual.integration.budgetcentres.soap.BudgetCentres")
    public static class BudgetCentresService implements BudgetCentres {
        public BudgetCentreInfoResponse getBudgetCentreInfo(BudgetCentreInfoRequest request)
                throws UnknownBudgetCentre, com.oldmutual.integration.budgetcentres.soap.SystemError {
            if (empty(request.budgetCentre)) {
                throw fault(com.oldmutual.integration.budgetcentres.soap.SystemError.class, EMPTY_KEY, EMPTY_KEY);
            }
            BudgetCentreInfoResponse response = new BudgetCentreInfoResponse();
            response.budgetCentre = request.budgetCentre;
            response.description = DATA.getProperty("budgetCentre." + request.budgetCentre);
            if (response.description == null) {
                throw fault(UnknownBudgetCentre.class, "Unknown budget centre: " + request.budgetCentre, request.budgetCentre);
            }
            return response;
        }
    }

    @WebService(endpointInterface = "com.oldmutual.integration.profiles.soap.Profiles")
    public static class ProfilesService implements Profiles {
        public ProfileResponse getProfile(ProfileRequest request) throws UnknownProfile, com.oldmutual.integration.profiles.soap.SystemError {
            if (empty(request.profile)) {
                throw fault(com.oldmutual.integration.profiles.soap.SystemError.class, EMPTY_KEY, EMPTY_KEY);
            }
            ProfileResponse response = new ProfileResponse();
            response.profile = request.profile;
            response.description = DATA.getProperty("profile." + request.profile);
            if (response.description == null) {
                throw fault(UnknownProfile.class, "Unknown profile: " + request.profile, request.profile);
            }
            return response;
        }
    }

    @WebService(endpointInterface = "com.oldmutual.integration.iexpense.extract.ExpenseExtract")
    public static class ExpenseExtractService implements ExpenseExtract {
        public IExpenseExtractResponse getExpenseExtract(IExpenseExtractRequest request) throws NoExpenseDetails_Exception, SystemError_Exception {
            if (empty(request.startDate) || empty(request.endDate)) {
                throw fault(SystemError_Exception.class, EMPTY_KEY, EMPTY_KEY);
            }
            IExpenseExtractResponse response = new IExpenseExtractResponse();
            for (String key : new TreeSet<>(DATA.stringPropertyNames())) {
                if (key.startsWith("expense.")) {
                    String[] fields = DATA.getProperty(key).split("\\|");
                    IExpenseExtractResponse.ExpenseLine line = new IExpenseExtractResponse.ExpenseLine();
                    line.date = DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(fields[0]);
                    line.staffCode = fields[1];
                    line.amount = new BigDecimal(fields[2]);
                    line.description = fields[3];
                    if (line.date.compare(request.startDate) >= 0 && line.date.compare(request.endDate) <= 0) {
                        response.expenseLine.add(line);
                    }
                }
            }
            if (response.expenseLine.isEmpty()) {
                throw fault(NoExpenseDetails_Exception.class, "No expense details from " + request.startDate + " to " + request.endDate,
                    request.startDate, request.endDate);
            }
            return response;
        }
    }

    @WebService(endpointInterface = "com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.BPELPtravelLinkIn")
    public static class TravelLink implements BPELPtravelLinkIn {
        public ProcessResponse processService(ProcessRequest request) {
            ProcessResponse response = new ProcessResponse();
            response.result = !empty(request.staffCode) && DATA.containsKey("staff." + request.staffCode)
                ? "ACCEPTED: travel to " + request.destination + " for " + request.staffCode
                : "REJECTED: unknown staff code " + request.staffCode;
            return response;
        }
    }

    /** Lets a request in only with the UsernameToken of the data file. */
    static class CheckUsernameToken implements SOAPHandler<SOAPMessageContext> {
        public boolean handleMessage(SOAPMessageContext context) {
            try {
                SOAPHeader header = context.getMessage().getSOAPHeader();
                if ((Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)
                        || header != null && DATA.getProperty("username").equals(text(header, "Username"))
                        && DATA.getProperty("password").equals(text(header, "Password"))) {
                    return true;
                }
            } catch (Exception e) {
                throw new WebServiceException(e);
            }
            throw new WebServiceException("Missing or wrong WS-Security UsernameToken");
        }

        private static String text(SOAPHeader header, String name) {
            var nodes = header.getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", name);
            return nodes.getLength() == 1 ? nodes.item(0).getTextContent() : null;
        }

        public boolean handleFault(SOAPMessageContext context) {
            return true;
        }

        public void close(MessageContext context) {
        }

        public Set<QName> getHeaders() {
            return null;
        }
    }
}
