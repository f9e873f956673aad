/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.iexpense.extract;

import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

public class IExpenseExtractRequest {
    @XmlSchemaType(name = "date")
    public XMLGregorianCalendar startDate;
    @XmlSchemaType(name = "date")
    public XMLGregorianCalendar endDate;
}
