/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.budgetcentres;

public class BudgetCentreInfoResponse {
    public String budgetCentre;
    public String description;
}
