/*
 * Implements a JAX-WS SOAP handler that adds a wsse:Security header holding a UsernameToken to
 * each outbound message. The token carries the configured username and a password typed as plain
 * text. Inbound messages, faults and handlers built with a null username leave the message
 * unchanged. Every path that returns gives true, so the chain continues. A SOAP error while
 * editing becomes a WebServiceException, which ends the call.
 */
package com.dortanex.util.security.jaxws;

import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Adds a WS-Security 1.0 UsernameToken (PasswordText) header to outbound messages. Without a
 * username nothing is added.
 */
public class AddUsernamePasswordToken implements SOAPHandler<SOAPMessageContext> {
    /**
     * This namespace is bound to the wsse prefix on the Security element.
     */
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * This value goes into the Password element's Type attribute to mark the password as sent in
     * plain text.
     */
    private static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

    /**
     * Null turns the handler off entirely.
     */
    private final String username;
    private final String password;

    public AddUsernamePasswordToken(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public boolean handleMessage(SOAPMessageContext context) {
        // The username is checked first, so a disabled handler never reads the direction property.
        if (username == null || !(Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
            return true;
        }
        try {
            SOAPEnvelope envelope = context.getMessage().getSOAPPart().getEnvelope();
            // An existing header is reused because SAAJ's addHeader throws SOAPException when the
            // envelope already has one.
            SOAPHeader header = envelope.getHeader() != null ? envelope.getHeader() : envelope.addHeader();
            // The two-argument addChildElement resolves "wsse" from the declaration made on
            // Security, so every child shares that namespace.
            SOAPElement token = header.addChildElement("Security", "wsse", WSSE).addChildElement("UsernameToken", "wsse");
            token.addChildElement("Username", "wsse").addTextNode(username);
            SOAPElement passwordElement = token.addChildElement("Password", "wsse");
            passwordElement.setAttribute("Type", PASSWORD_TEXT);
            // A null password sends an empty Password element instead of failing.
            passwordElement.addTextNode(password == null ? "" : password);
            // saveChanges commits the edits so later handlers and the transport send the updated
            // message.
            context.getMessage().saveChanges();
        } catch (SOAPException e) {
            throw new WebServiceException("Unable to add the UsernameToken", e);
        }
        return true;
    }

    public boolean handleFault(SOAPMessageContext context) {
        return true;
    }

    public void close(MessageContext context) {
    }

    public Set<QName> getHeaders() {
        return Collections.emptySet();
    }
}
