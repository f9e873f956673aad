/* Stand-in: Old Mutual contract class in the shape wsimport gives. */
package com.oldmutual.integration.profiles.soap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class ProfilesService extends Service {
    public ProfilesService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Profiles getProfilesSOAP() {
        return getPort(new QName("http://oldmutual.com/integration/profiles/soap", "ProfilesSOAP"), Profiles.class);
    }
}
