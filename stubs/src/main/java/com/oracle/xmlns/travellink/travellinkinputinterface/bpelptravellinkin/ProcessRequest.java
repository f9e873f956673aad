/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oracle.xmlns.travellink.travellinkinputinterface.bpelptravellinkin;

public class ProcessRequest {
    public String staffCode;
    public String destination;
}
