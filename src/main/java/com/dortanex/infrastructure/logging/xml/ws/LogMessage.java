/*
 * Implements a JAX-WS SOAP handler that serializes each message it sees and logs it at info level
 * through SLF4J. Each entry carries the name given to the constructor, the direction, and " fault"
 * when the runtime calls handleFault. Both handle methods return true, so logging never stops the
 * handler chain, and a message that cannot be written only produces a warning.
 */
package com.dortanex.infrastructure.logging.xml.ws;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs every SOAP message, inbound, outbound and fault, under the given name.
 */
public class LogMessage implements SOAPHandler<SOAPMessageContext> {
    private static final Logger logger = LoggerFactory.getLogger(LogMessage.class);
    private final String name;

    public LogMessage(String name) {
        this.name = name;
    }

    public boolean handleMessage(SOAPMessageContext context) {
        log(context, "");
        return true;
    }

    public boolean handleFault(SOAPMessageContext context) {
        log(context, " fault");
        return true;
    }

    private void log(SOAPMessageContext context, String kind) {
        // The runtime sets the outbound flag on each handler call. It tells a request leaving the
        // client from a response arriving.
        String direction = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY) ? "outbound" : "inbound";
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            // The whole envelope is written, headers included, so anything already in the message
            // at this point shows up in the log.
            context.getMessage().writeTo(message);
            logger.info(name + " " + direction + kind + " message: " + message.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.warn(name + " " + direction + kind + " message could not be logged: " + e);
        }
    }

    public void close(MessageContext context) {
    }

    /**
     * No header names are returned, so this handler claims no mustUnderstand headers.
     */
    public Set<QName> getHeaders() {
        return Collections.emptySet();
    }
}
