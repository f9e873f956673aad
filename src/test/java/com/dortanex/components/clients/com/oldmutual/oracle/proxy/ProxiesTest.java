/*
 * Exercises all five proxies against HTTP and HTTPS servers that OldMutualServices starts once for
 * the class. Each proxy goes through RioHostExample.deploy, which gives it the same lifecycle as
 * the host. deploy supplies URL and credential defaults that a test can override. Each test
 * instance owns one ServiceBeanContext shared by every proxy it deploys, and count reads that
 * context's watches. The tests cover responses, declared faults with their fault info, watch
 * counters, configuration errors, call timeouts, per-endpoint SSL settings and the UsernameToken
 * sent on the wire.
 */
package com.dortanex.components.clients.com.oldmutual.oracle.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortanex.components.clients.com.oldmutual.oracle.proxy.approval.ApprovalHierarchiesProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.bpelPtravelLinkIn.BPELPtravelLinkInProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.budgetCentres.BudgetCentresProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.expenseExtract.ExpenseExtractProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.profiles.ProfilesProxy;
import com.dortanex.util.duration.DurationUtility;
import com.oldmutual.integration.approval.hierarchy.ApproverHierarchyRequest;
import com.oldmutual.integration.approval.hierarchy.soap.NoSuchStaffMember;
import com.oldmutual.integration.approval.hierarchy.soap.SystemError;
import com.oldmutual.integration.budgetcentres.BudgetCentreInfoRequest;
import com.oldmutual.integration.budgetcentres.soap.UnknownBudgetCentre;
import com.oldmutual.integration.iexpense.extract.IExpenseExtractRequest;
import com.oldmutual.integration.iexpense.extract.NoExpenseDetails_Exception;
import com.oldmutual.integration.profiles.ProfileRequest;
import com.oldmutual.integration.profiles.soap.UnknownProfile;
import com.oldmutual.standin.OldMutualServices;
import com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin.ProcessRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.rioproject.core.jsb.ServiceBeanContext;
import org.rioproject.watch.CounterWatch;

class ProxiesTest {
    private static String http;
    private static String https;
    /**
     * JUnit Jupiter creates a new instance for each test method by default, so counters start
     * fresh in every test but add up across proxies within one test.
     */
    private final ServiceBeanContext context = new ServiceBeanContext();

    @BeforeAll
    static void startStandInServices() throws Exception {
        // Port 0 lets the OS pick free ports. Element 0 is used as the HTTP server and element 1
        // as the HTTPS one.
        HttpServer[] servers = OldMutualServices.start(0, 0);
        http = "http://localhost:" + servers[0].getAddress().getPort();
        https = "https://localhost:" + servers[1].getAddress().getPort();
    }

    private <T> T deploy(T proxy, String url, String... parameters) throws Exception {
        // Map.of is immutable, so the defaults are copied into a HashMap, which the extra
        // parameters can then override.
        Map<String, Object> map = new HashMap<>(Map.of("endpoint.url", url,
            "endpoint.authentication.username", "rio", "endpoint.authentication.password", "s3cret"));
        for (String parameter : parameters) {
            // Only the text between the first and second '=' becomes the value, so
            // "endpoint.ssl.validation=disabled" maps the key to "disabled".
            map.put(parameter.split("=")[0], parameter.split("=")[1]);
        }
        RioHostExample.deploy(proxy, map, context);
        return proxy;
    }

    /**
     * The cast expects a CounterWatch registered under that name, such as "getProfile.failures". A
     * missing name gives null and a NullPointerException.
     */
    private long count(String watch) {
        return ((CounterWatch) context.getWatchRegistry().getWatches().get(watch)).getCount();
    }

    @Test
    void approvalReturnsTheChainAndPassesDeclaredFaultsThroughUncounted() throws Exception {
        ApprovalHierarchiesProxy proxy = deploy(new ApprovalHierarchiesProxy(), http + "/approval");
        ApproverHierarchyRequest request = new ApproverHierarchyRequest();
        request.staffCode = "S100";
        // S100 resolves to a two-level chain, nearest approver first.
        assertEquals(List.of("S200", "S300"), proxy.getApproverHierchy(request).approver);
        request.staffCode = "S999";
        // The declared fault carries the unknown code back in its fault info.
        assertEquals("S999", assertThrows(NoSuchStaffMember.class, () -> proxy.getApproverHierchy(request)).getFaultInfo().getStaffCode());
        request.staffCode = "";
        // An empty staff code yields the SystemError fault.
        assertThrows(SystemError.class, () -> proxy.getApproverHierchy(request));
        // All three calls count as invocations, including the two that ended in declared faults.
        assertEquals(3, count("getApproverHierchy.invocations"));
        // Declared SOAP faults are passed to the caller without counting as failures.
        assertEquals(0, count("getApproverHierchy.failures"));
    }

    @Test
    void budgetCentreLookup() throws Exception {
        BudgetCentresProxy proxy = deploy(new BudgetCentresProxy(), http + "/budgetCentres");
        BudgetCentreInfoRequest request = new BudgetCentreInfoRequest();
        request.budgetCentre = "BC100";
        assertEquals("Group Finance, Cape Town", proxy.getBudgetCentreInfo(request).description);
        request.budgetCentre = "BC9";
        assertEquals("BC9", assertThrows(UnknownBudgetCentre.class, () -> proxy.getBudgetCentreInfo(request)).getFaultInfo().getBudgetCentre());
        // An unknown budget centre is a declared fault, so the failure counter stays at 0.
        assertEquals(0, count("getBudgetCentreInfo.failures"));
    }

    @Test
    void profileLookup() throws Exception {
        ProfilesProxy proxy = deploy(new ProfilesProxy(), http + "/profiles");
        ProfileRequest request = new ProfileRequest();
        request.profile = "CLAIMANT";
        assertEquals("Submits expense claims", proxy.getProfile(request).description);
        request.profile = "NOPE";
        assertEquals("NOPE", assertThrows(UnknownProfile.class, () -> proxy.getProfile(request)).getFaultInfo().getProfile());
        assertEquals(0, count("getProfile.failures"));
    }

    @Test
    void expenseExtractReturnsTheLinesInTheRange() throws Exception {
        ExpenseExtractProxy proxy = deploy(new ExpenseExtractProxy(), http + "/expenseExtract");
        IExpenseExtractRequest request = new IExpenseExtractRequest();
        request.startDate = DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar("2026-03-01");
        request.endDate = DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar("2026-03-31");
        // A March range returns exactly these two lines, in this order.
        assertEquals(List.of("Taxi to the airport", "Hotel, Durban"),
            proxy.getExpenseExtract(request).expenseLine.stream().map(line -> line.description).toList());
        // With the start date equal to the end date the service returns the NoExpenseDetails
        // fault, and that fault echoes the end date.
        request.endDate = request.startDate;
        assertEquals(request.startDate, assertThrows(NoExpenseDetails_Exception.class, () -> proxy.getExpenseExtract(request)).getFaultInfo().getEndDate());
        assertEquals(0, count("getExpenseExtract.failures"));
    }

    @Test
    void travelLinkAcceptsAKnownStaffCode() throws Exception {
        BPELPtravelLinkInProxy proxy = deploy(new BPELPtravelLinkInProxy(), http + "/travelLink");
        ProcessRequest request = new ProcessRequest();
        request.staffCode = "S100";
        request.destination = "Durban";
        assertEquals("ACCEPTED: travel to Durban for S100", proxy.processService(request).result);
    }

    @Test
    void configurationNeedsEndpointUrlAndAnExistingWsdl() {
        assertEquals("Missing required configuration parameter: endpoint.url",
            assertThrows(RuntimeException.class, () -> new ProfilesProxy().setParameters(Map.of())).getMessage());
        // Pointing wsdlResource at a file that does not exist makes deployment fail with a message
        // naming the resource.
        RuntimeException e = assertThrows(RuntimeException.class, () -> deploy(new ProfilesProxy(), http, "wsdlResource=contracts/none.wsdl"));
        assertTrue(e.getMessage().contains("WSDL resource 'contracts/none.wsdl' does not exist"));
    }

    @Test
    void callTimeoutMustBeIsoAndCutsOffASilentEndpoint() throws Exception {
        // PT2M is 2 × 60 × 1000 = 120000 ms.
        assertEquals(120000, DurationUtility.asMilliseconds("PT2M"));
        assertThrows(IllegalArgumentException.class, () -> DurationUtility.asMilliseconds("soon"));
        // The proxy rejects the bad timeout while deploying, with a message naming the parameter.
        RuntimeException e = assertThrows(RuntimeException.class, () -> deploy(new ExpenseExtractProxy(), http, "endpoint.call.timeout=soon"));
        assertTrue(e.getMessage().contains("Invalid 'endpoint.call.timeout' (must be ISO duration)"));
        // This socket never calls accept. The connection waits in the backlog of 1 and no reply
        // ever comes, so only the configured 1-second timeout can end the call.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ExpenseExtractProxy proxy = deploy(new ExpenseExtractProxy(), "http://localhost:" + silent.getLocalPort(), "endpoint.call.timeout=PT1S");
            // The 5-second limit fails the test instead of letting it hang if the timeout is not
            // applied.
            assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> assertThrows(RuntimeException.class, () -> proxy.getExpenseExtract(new IExpenseExtractRequest())));
        }
        // Unlike declared faults, the timeout counts as a failure. The earlier deploy with "soon"
        // made no call, so the total is 1.
        assertEquals(1, count("getExpenseExtract.failures"));
    }

    @Test
    void sslValidationCanBeDisabledForOneEndpoint() throws Exception {
        ApprovalHierarchiesProxy validating = deploy(new ApprovalHierarchiesProxy(), https + "/approval");
        ApproverHierarchyRequest request = new ApproverHierarchyRequest();
        request.staffCode = "S200";
        // With validation on, the HTTPS server's certificate is not accepted and the call fails.
        assertThrows(RuntimeException.class, () -> validating.getApproverHierchy(request));
        ApprovalHierarchiesProxy trusting = deploy(new ApprovalHierarchiesProxy(), https + "/approval", "endpoint.ssl.validation=disabled");
        // S200 has one approver above it, so the chain holds only S300.
        assertEquals(List.of("S300"), trusting.getApproverHierchy(request).approver);
        // The first proxy still fails after the second disabled validation, which shows the
        // setting applies to that endpoint only.
        assertThrows(RuntimeException.class, () -> validating.getApproverHierchy(request));
    }

    @Test
    void credentialsGoOutAsALoggedUsernameToken() throws Exception {
        ProfileRequest request = new ProfileRequest();
        request.profile = "APPROVER";
        ProfilesProxy wrong = deploy(new ProfilesProxy(), http + "/profiles", "endpoint.authentication.password=wrong");
        assertThrows(RuntimeException.class, () -> wrong.getProfile(request));
        // The rejected call counts as a failure in this test's fresh context.
        assertEquals(1, count("getProfile.failures"));
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The log output is expected on System.err, so the stream is swapped to capture it. The
        // finally block restores the original even when the call throws.
        System.setErr(new PrintStream(log, true));
        try {
            deploy(new ProfilesProxy(), http + "/profiles").getProfile(request);
        } finally {
            System.setErr(err);
        }
        // (?s) lets .* cross line breaks. The logged outbound message contains the Username
        // element, so the logging handler saw the message after the token was added.
        assertTrue(log.toString().matches("(?s).*Old Mutual Profiles outbound message: .*<wsse:Username>rio</wsse:Username>.*"));
    }
}
