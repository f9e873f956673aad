/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.iexpense.extract;

import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Unlike wsimport output, the fields are public and there are no setters.
 */
public class NoExpenseDetails {
    @XmlSchemaType(name = "date")
    public XMLGregorianCalendar startDate;
    @XmlSchemaType(name = "date")
    public XMLGregorianCalendar endDate;

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }
}
