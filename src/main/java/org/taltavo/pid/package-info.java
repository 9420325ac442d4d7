/**
 * Puts all JAXB types here in the service namespace, with namespace-qualified elements.
 */
@XmlSchema(namespace = "http://pid.taltavo.org/", elementFormDefault = XmlNsForm.QUALIFIED)
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
