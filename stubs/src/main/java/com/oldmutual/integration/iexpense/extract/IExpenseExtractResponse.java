/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.iexpense.extract;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

public class IExpenseExtractResponse {
    /**
     * The fields here are public and have no getters, whereas wsimport's JAXB classes keep fields
     * protected behind getters, and their list getter creates the list on first call.
     */
    public List<IExpenseExtractResponse.ExpenseLine> expenseLine = new ArrayList<>();

    public static class ExpenseLine {
        @XmlSchemaType(name = "date")
        public XMLGregorianCalendar date;
        public String staffCode;
        public BigDecimal amount;
        public String description;
    }
}
