/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.budgetcentres;

public class UnknownBudgetCentre {
    public String budgetCentre;

    public String getBudgetCentre() {
        return budgetCentre;
    }
}
