/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.approval.hierarchy.soap;

import javax.xml.ws.WebFault;

@WebFault(name = "NoSuchStaffMember", targetNamespace = "http://oldmutual.com/integration/approval/hierarchy")
public class NoSuchStaffMember extends Exception {
    private final com.oldmutual.integration.approval.hierarchy.NoSuchStaffMember faultInfo;

    /**
     * This is the only constructor; fault classes wsimport generates also have one that takes a
     * Throwable cause.
     */
    public NoSuchStaffMember(String message, com.oldmutual.integration.approval.hierarchy.NoSuchStaffMember faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public com.oldmutual.integration.approval.hierarchy.NoSuchStaffMember getFaultInfo() {
        return faultInfo;
    }
}
