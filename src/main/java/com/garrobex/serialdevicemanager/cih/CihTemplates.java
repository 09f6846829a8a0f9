/*
 * Builds the XML text of CIH calls by string concatenation.
 */
package com.garrobex.serialdevicemanager.cih;

import com.garrobex.scanners.utils.Base64Coder;

public class CihTemplates {
	/**
	 * Builds the XML-RPC iscanlist.getSettings request; every parameter except the
	 * version is Base64-encoded.
	 */
	public static final String buildRequestXml(
			String apiVersion, 
			String accountId, 
			String locationId, 
			String fieldSetId,
			String serialNumber,
			String apiTicket)
	{
		// XML-RPC params are positional, so the service sees this order: version, account,
		// location, field set, serial, ticket. Base64 output holds only letters, digits, +, / and
		// =, so the encoded values need no XML escaping; apiVersion is inserted as given.
		String request = "";
		
		request += "<?xml version=\"1.0\"?>\n";
		request += "<methodCall>\n";
		request += "<methodName>iscanlist.getSettings</methodName>\n";
		request += "<params>\n";
		request += "<param><value><string>" + apiVersion + "</string></value></param>\n";
		request += "<param><value><string>" + Base64Coder.encodeString(accountId) + "</string></value></param>\n";
		request += "<param><value><string>" + Base64Coder.encodeString(locationId) + "</string></value></param>\n";
		request += "<param><value><string>" + Base64Coder.encodeString(fieldSetId) + "</string></value></param>\n";
		request += "<param><value><string>" + Base64Coder.encodeString(serialNumber) + "</string></value></param>\n";
		request += "<param><value><string>" + Base64Coder.encodeString(apiTicket) + "</string></value></param>\n";
		request += "</params>\n";
		request += "</methodCall>\n";
		
		return request;
	}
}
