/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.approval.hierarchy;

import java.util.ArrayList;
import java.util.List;

public class ApproverHierarchyResponse {
    /** Staff codes of the approvers, nearest first. */
    public List<String> approver = new ArrayList<>();
}
