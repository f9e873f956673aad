/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.approval.hierarchy;

public class NoSuchStaffMember {
    public String staffCode;

    public String getStaffCode() {
        return staffCode;
    }
}
