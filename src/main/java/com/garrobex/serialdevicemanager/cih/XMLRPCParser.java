/*
 * Reads an XML-RPC reply into an indexed list of params in one pull-parser pass. Each param keeps
 * its type and either one text value or a list of array item texts. A single flag, paramFound,
 * marks that the next text event belongs to the newest param. Each struct member starts another
 * param rather than a name/value pair. Parse errors are printed, and the params read up to that
 * point are returned.
 */
package com.garrobex.serialdevicemanager.cih;

import android.text.TextUtils;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLRPCParser {
	
	/**
	 * Holds one value: a String for scalar types, or an ArrayList of item texts once the type is
	 * array.
	 */
	private class XMLValue {
		private Object value;
		private String type;
		
		protected void addItem(String item) {
			((ArrayList<String>)value).add(item);
		}
		protected void setType(String newType) {
			type = newType;
			// Switching to array discards any text already stored and starts an empty item list.
			if(type.equalsIgnoreCase("array")) value = new ArrayList<String>();
		}
		protected void setValue(String newVal) { value = new String(newVal); }
		protected String getItem(int i) { return ((ArrayList<String>)value).get(i); }
		/**
		 * Only the string and integer types return their value; array and any other type give
		 * null.
		 */
		protected Object getValue() {
			if(type.contentEquals("string")) {
				return value;
			} else if(type.contentEquals("integer")) {
				return value;
			}
			return null;
		}
		/**
		 * Casts to a list, so call it only after the type is array.
		 */
		protected int getNumItems() {
			return ((ArrayList<String>)value).size();
		}
		public String getType() {
			return type;
		}
	}
	
	private class XMLParam {
		protected XMLValue value = null;
		
		protected void reset() { value = new XMLValue(); }
		protected void setType(String newType) {
			value.setType(newType);
		}
		protected void setValue(String newVal) {
			value.setValue(newVal);
		}
		protected Object getValue() {
			return value.getValue(); 
		}
		protected boolean hasValue() { return (value!=null); }
		protected String getItem(int i) { return value.getItem(i); }
		protected int getArraySize() { return value.getNumItems(); }
		protected String getType() { return value.getType(); }
		protected void addItem(String item) { value.addItem(item); }
	}
	
	private class XMLParams {
		protected ArrayList<XMLParam> list = new ArrayList<XMLParam>();
		
		protected void addParam() { list.add(new XMLParam()); }
		protected XMLParam last() { return list.get(list.size()-1); }
		protected int size() { return list.size(); }
		/**
		 * An index past the end gives -1 here and null from the other lookups.
		 */
		protected int getArrayLength(int p) {
			if(p<list.size()) {
				XMLParam par = list.get(p);
				return par.getArraySize();
			}
			return -1;
		}
		protected String getParamType(int p) {
			if(p<list.size()) {
				XMLParam par = list.get(p);
				return par.getType();
			}
			return null;
		}
		protected Object getParamValue(int p) {
			if(p<list.size()) {
				XMLParam par = list.get(p);
				return par.getValue();
			}
			return null;
		}
		protected String getArrayItem(int p, int i) {
			if(p<list.size()) {
				XMLParam par = list.get(p);
				return par.getItem(i);
			}
			return null;
		}
		
	};

	protected XMLParams params = new XMLParams();
	
	public static XMLRPCParser parse(String xmlData) {
		XMLRPCParser parser = new XMLRPCParser();
		try {
			XmlPullParser pullParser = createPullParser(xmlData);
			
			// set when the next TEXT event holds the value of the last param
			boolean paramFound = false;
			// Each pass handles the current event and then advances, so the first event seen is
			// START_DOCUMENT, which no case matches.
			while (pullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				int eventType = pullParser.getEventType();
				
				switch (eventType) {
				
				case XmlPullParser.END_TAG:
					String nameE = pullParser.getName();
					SdmHandler.gLogger.putt("end tag found %s\n", nameE);
					// Closing a string clears the flag, so text after it is not taken as a value.
					if(nameE.contentEquals("string")) paramFound = false;
					break;
					
				case XmlPullParser.START_TAG:
					String nameS = pullParser.getName();
					if(nameS.contentEquals("param")) {
						parser.params.addParam();
					}
					// Only the first value tag inside a param creates its value, typed string; the
					// nested value tags of array items leave it alone. Example: param, value,
					// array, data, value, string OK, value, string X yields one array param with
					// the items OK and X.
					if(nameS.contentEquals("value") && parser.params.size() > 0) {
						XMLParam par = parser.params.last();
						if(par.hasValue() == false) { 
							par.reset(); 
							parser.params.last().setType("string");
							paramFound = true;
						}
					}
					if(nameS.contentEquals("member")) {
						SdmHandler.gLogger.putt("found tag MEMBER\n");
						parser.params.addParam();
					}
					if(nameS.contentEquals("array")) {
						parser.params.last().setType("array");					
					}
					if(nameS.contentEquals("string")) {
						SdmHandler.gLogger.putt("found tag STRING\n");
						if(parser.params.last().getType() == null) {
							parser.params.last().setType("string");
						}
						paramFound = true;
					}
					// The type is set only when none exists, and a value tag has already typed a
					// fresh param as string, so int text is stored as a string.
					if(nameS.contentEquals("int")) {
						SdmHandler.gLogger.putt("found tag INT\n");
						if(parser.params.last().getType() == null) {
							parser.params.last().setType("int");
						}
						paramFound = true;
					}
					String attrs = "";
					int atN = pullParser.getAttributeCount();
					for(int ia=0; ia<atN; ia++) {
						attrs += pullParser.getAttributeName(ia) + " = " + pullParser.getAttributeValue(ia) +", ";
					}
					if(!TextUtils.isEmpty(attrs)) {
					}
					break;
					
				case XmlPullParser.TEXT:
					// Text goes to the newest param, added as an item for arrays and otherwise
					// replacing its value; clearing the flag afterwards means only the first text
					// counts.
					if(paramFound){
						XMLParam lastP = parser.params.last();
						SdmHandler.gLogger.putt("get text for last param: %s\n", lastP.getType());
						if( lastP.getType().equalsIgnoreCase("array")) {
							lastP.addItem(pullParser.getText());
						}
						else {
							SdmHandler.gLogger.putt("new text: %s\n", pullParser.getText());
							lastP.setValue(pullParser.getText());
						}
						paramFound = false;
					}
					break;
					
				}
				pullParser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parser;
	}

	private static XmlPullParser createPullParser(String xmlResponse) throws XmlPullParserException {
		// get a parser
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		// Namespace awareness makes getName return local names, so prefixed tags still match.
		pullParserFactory.setNamespaceAware(true);

		XmlPullParser pullParser = pullParserFactory.newPullParser();
		pullParser.setInput(new StringReader(xmlResponse));

		return pullParser;
	}

	public Object getParamValue(int param) { return params.getParamValue(param); }
	/**
	 * Returns the param's type name, such as array or string, not its value.
	 */
	public String getParamString(int param) { return params.getParamType(param); }
	public int getParamCount() { return params.size(); }
	public String getArrayItem(int par, int item) { return params.getArrayItem(par, item); }
	public int getArrayLength(int par) { return params.getArrayLength(par); }
}
