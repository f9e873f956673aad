/*
 * Runs one SOAP proxy from the command line the way a Rio container would drive it. main picks the
 * proxy class by the first argument and splits the rest into parameters (arguments holding '=')
 * and positional values. deploy then runs the bean's annotated lifecycle methods in order with
 * those parameters and one ServiceBeanContext. main builds the request reflectively, invokes the
 * operation and prints the result through describe, which walks public fields. The same context is
 * read at the end to print its watches, also when the call ended in a caught exception.
 */
package com.dortanex.components.clients.com.oldmutual.oracle.proxy;

import com.dortanex.components.clients.com.oldmutual.oracle.proxy.approval.ApprovalHierarchiesProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.bpelPtravelLinkIn.BPELPtravelLinkInProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.budgetCentres.BudgetCentresProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.expenseExtract.ExpenseExtractProxy;
import com.dortanex.components.clients.com.oldmutual.oracle.proxy.profiles.ProfilesProxy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.rioproject.bean.PreAdvertise;
import org.rioproject.bean.SetParameters;
import org.rioproject.bean.SetServiceBeanContext;
import org.rioproject.core.jsb.ServiceBeanContext;

/**
 * Does Rio's part for one proxy: hands it the key=value arguments as its parameters and a
 * ServiceBeanContext, starts it, calls its operation with a request made from the other arguments
 * (in the request's field order), and prints the response or the fault, then the watches.
 * Arguments: approval|budgetCentres|profiles|expenseExtract|travelLink [key=value ...] [value ...]
 */
public class RioHostExample {
    public static void main(String[] args) throws Exception {
        // An unknown proxy name makes get return null, so getDeclaredConstructor throws
        // NullPointerException out of main before anything is deployed; no arguments at all throws
        // ArrayIndexOutOfBoundsException. Each listed proxy class needs a no-argument constructor.
        Object proxy = Map.of("approval", ApprovalHierarchiesProxy.class, "budgetCentres", BudgetCentresProxy.class,
            "profiles", ProfilesProxy.class, "expenseExtract", ExpenseExtractProxy.class, "travelLink", BPELPtravelLinkInProxy.class)
            .get(args[0]).getDeclaredConstructor().newInstance();
        Map<String, Object> parameters = new HashMap<>();
        List<String> values = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            // The limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and value
            // "b=c". An argument with no '=' yields one piece and becomes a positional value.
            String[] parameter = args[i].split("=", 2);
            if (parameter.length == 2) {
                // A repeated key keeps its last value, because HashMap.put replaces the earlier
                // one.
                parameters.put(parameter[0], parameter[1]);
            } else {
                values.add(args[i]);
            }
        }
        ServiceBeanContext context = new ServiceBeanContext();
        try {
            deploy(proxy, parameters, context);
            // getMethods returns methods in no defined order, so this finds the operation reliably
            // only when the proxy's first interface has exactly one public method.
            Method operation = proxy.getClass().getInterfaces()[0].getMethods()[0];
            // The operation's first parameter type must have an accessible no-argument
            // constructor, or newInstance throws.
            Object request = operation.getParameterTypes()[0].getDeclaredConstructor().newInstance();
            // Positional values fill public fields by index. With IExpenseExtractRequest,
            // "2026-03-01 2026-03-31" fills startDate and endDate in the order getFields lists
            // them. Fields without a value stay null. More values than fields throws
            // ArrayIndexOutOfBoundsException, which the RuntimeException handler below prints.
            Field[] fields = request.getClass().getFields();
            for (int i = 0; i < values.size(); i++) {
                // Calendar fields are parsed from their lexical form, and every other field gets
                // the raw string. A field of any other type therefore makes set throw
                // IllegalArgumentException, and so does an unparsable date.
                fields[i].set(request, fields[i].getType() == XMLGregorianCalendar.class
                    ? DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(values.get(i)) : values.get(i));
            }
            System.out.println(describe(operation.invoke(proxy, request)));
        } catch (InvocationTargetException e) {
            // The cause is what the operation itself threw, since Method.invoke wraps it.
            Throwable fault = e.getCause();
            // Unchecked exceptions print as they are. A checked one is treated as a web fault: its
            // getFaultInfo result is rendered too, and a checked exception without that method
            // makes getMethod throw out of main.
            System.out.println(fault instanceof RuntimeException ? fault
                : fault + " " + describe(fault.getClass().getMethod("getFaultInfo").invoke(fault)));
        } catch (RuntimeException e) {
            // This also catches lifecycle failures that deploy rethrows unwrapped.
            System.out.println(e);
        }
        // Runs after the call whether it succeeded or failed in a caught way, so counters reflect
        // that call.
        context.getWatchRegistry().getWatches().values().forEach(System.out::println);
    }

    /** Calls the bean's lifecycle methods in Rio's order; a failing one's exception is thrown. */
    public static void deploy(Object bean, Map<String, Object> parameters, ServiceBeanContext context) throws Exception {
        // Index order is the order Rio uses: parameters first, then the context, then the start
        // hook.
        List<Class<? extends Annotation>> lifecycle = List.of(SetParameters.class, SetServiceBeanContext.class, PreAdvertise.class);
        // Row i holds the arguments for lifecycle step i, and the PreAdvertise row is empty. An
        // annotated method whose parameters don't match its row makes invoke throw
        // IllegalArgumentException.
        Object[][] arguments = {{parameters}, {context}, {}};
        for (int step = 0; step < lifecycle.size(); step++) {
            // Only public methods, inherited ones included, are searched. Every method carrying
            // the step's annotation runs, in getMethods order. A step with no annotated method is
            // skipped.
            for (Method method : bean.getClass().getMethods()) {
                if (method.isAnnotationPresent(lifecycle.get(step))) {
                    try {
                        method.invoke(bean, arguments[step]);
                    } catch (InvocationTargetException e) {
                        // The cast unwraps the method's own exception so callers see it directly.
                        // A checked cause is not a RuntimeException, so the cast itself throws
                        // ClassCastException.
                        throw (RuntimeException) e.getCause();
                    }
                }
            }
        }
    }

    /**
     * Renders a value recursively: a List as "[a, b]", an object with public instance fields as
     * "{name=value, ...}", and anything else through String.valueOf. An ApproverHierarchyResponse
     * holding S200 and S300 gives "{approver=[S200, S300]}".
     */
    private static String describe(Object value) throws IllegalAccessException {
        StringJoiner fields = new StringJoiner(", ", "{", "}");
        if (value instanceof List) {
            fields = new StringJoiner(", ", "[", "]");
            for (Object item : (List<?>) value) {
                fields.add(describe(item));
            }
        }
        // A null value has no fields to walk, so it falls through to "null".
        for (Field field : value == null ? new Field[0] : value.getClass().getFields()) {
            // Static fields such as constants are left out, so only per-object data is shown.
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field.getName() + "=" + describe(field.get(value)));
            }
        }
        // A length above 2 means something was added between the brackets. An empty list or a
        // String therefore falls back to String.valueOf, so an empty list prints as "[]" and a
        // String prints as itself.
        return fields.length() > 2 ? fields.toString() : String.valueOf(value);
    }
}
