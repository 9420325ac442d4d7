/*
 * Declares the SOAP contract of the PID service as a Java interface: each of the eight operations
 * takes one request object and returns one response object, both mapped to XML by JAXB. A client
 * gets an implementation from PidResourceService.getPidResourceSoap11, which returns a proxy.
 * Calling a method on that proxy serialises the request, sends it to the endpoint and unmarshals
 * the reply into the response type. The interface keeps no state of its own and needs no
 * particular order of calls.
 */
package org.taltavo.pid;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://pid.taltavo.org/", name = "PidResource")
@XmlSeeAlso({org.taltavo.pid.ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PidResource {

    // The request needs both na and handle, which UpsertPidRequestType marks as required elements.
    // The response's handle element is not required, so it may come back null.
    @WebResult(name = "UpsertPidResponse", targetNamespace = "http://pid.taltavo.org/", partName = "UpsertPidResponse")
    @WebMethod(operationName = "UpsertPid")
    public UpsertPidResponseType upsertPid(
        @WebParam(partName = "UpsertPidRequest", name = "UpsertPidRequest", targetNamespace = "http://pid.taltavo.org/")
        UpsertPidRequestType upsertPidRequest
    );

    @WebResult(name = "GetPidResponse", targetNamespace = "http://pid.taltavo.org/", partName = "GetPidResponse")
    @WebMethod(operationName = "GetPid")
    public GetPidResponseType getPid(
        @WebParam(partName = "GetPidRequest", name = "GetPidRequest", targetNamespace = "http://pid.taltavo.org/")
        GetPidRequestType getPidRequest
    );

    @WebResult(name = "DeletePidResponse", targetNamespace = "http://pid.taltavo.org/", partName = "DeletePidResponse")
    @WebMethod(operationName = "DeletePid")
    public DeletePidResponseType deletePid(
        @WebParam(partName = "DeletePidRequest", name = "DeletePidRequest", targetNamespace = "http://pid.taltavo.org/")
        DeletePidRequestType deletePidRequest
    );

    @WebResult(name = "GetPidByAttributeResponse", targetNamespace = "http://pid.taltavo.org/", partName = "GetPidByAttributeResponse")
    @WebMethod(operationName = "GetPidByAttribute")
    public GetPidByAttributeResponseType getPidByAttribute(
        @WebParam(partName = "GetPidByAttributeRequest", name = "GetPidByAttributeRequest", targetNamespace = "http://pid.taltavo.org/")
        GetPidByAttributeRequestType getPidByAttributeRequest
    );

    @WebResult(name = "DeletePidsResponse", targetNamespace = "http://pid.taltavo.org/", partName = "DeletePidsResponse")
    @WebMethod(operationName = "DeletePids")
    public DeletePidsResponseType deletePids(
        @WebParam(partName = "DeletePidsRequest", name = "DeletePidsRequest", targetNamespace = "http://pid.taltavo.org/")
        DeletePidsRequestType deletePidsRequest
    );

    // Unlike upsertPid, the request carries only a required handle. The response mirrors it with a
    // handle that is not required.
    @WebResult(name = "UpdatePidResponse", targetNamespace = "http://pid.taltavo.org/", partName = "UpdatePidResponse")
    @WebMethod(operationName = "UpdatePid")
    public UpdatePidResponseType updatePid(
        @WebParam(partName = "UpdatePidRequest", name = "UpdatePidRequest", targetNamespace = "http://pid.taltavo.org/")
        UpdatePidRequestType updatePidRequest
    );

    @WebResult(name = "CreatePidResponse", targetNamespace = "http://pid.taltavo.org/", partName = "CreatePidResponse")
    @WebMethod(operationName = "CreatePid")
    public CreatePidResponseType createPid(
        @WebParam(partName = "CreatePidRequest", name = "CreatePidRequest", targetNamespace = "http://pid.taltavo.org/")
        CreatePidRequestType createPidRequest
    );

    @WebResult(name = "GetQuickPidResponse", targetNamespace = "http://pid.taltavo.org/", partName = "GetQuickPidResponse")
    @WebMethod(operationName = "GetQuickPid")
    public GetQuickPidResponseType getQuickPid(
        @WebParam(partName = "GetQuickPidRequest", name = "GetQuickPidRequest", targetNamespace = "http://pid.taltavo.org/")
        GetQuickPidRequestType getQuickPidRequest
    );
}
