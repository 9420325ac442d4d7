package org.taltavo.pid;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The JAXB registry of this package, named by PidResource. The types are plain classes with
 * public no-argument constructors, so JAXB needs no factory methods.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
