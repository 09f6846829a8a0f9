/*
 * A SAX handler that builds profile entries from an XML-RPC style methodResponse. Boolean flags
 * record which known elements are open: startElement sets them, endElement clears them, and
 * characters uses them to route text. Inside a struct, the text of a member's name is collected
 * and the next string value is stored as the name, platform or version. A string value directly
 * inside array data instead starts a new profile, and its text is appended as JSON. Finished
 * profiles go into a list that startDocument creates.
 */
package com.garrobex.serialdevicemanager.nf4credentialsprofile;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Nf4CredTypeProfileXMLHandler extends DefaultHandler
{

    /**
     * These are flags, not counters. When a nested element with the same name closes, it clears
     * the flag even though the outer element is still open.
     */
    private boolean inMethodResponse= false;
    private boolean inArray= false;
    private boolean inData= false;
    private boolean inStruct= false;
    private boolean inMember= false;
    private boolean inName= false;
    private boolean inValue= false;
    private boolean inString= false;

    /**
     * This holds the current member's name text, which builds up over characters calls until a
     * string value consumes it.
     */
    private String text= "";

    private ArrayList< Nf4CredTypeProfileInfo > profiles= null;

    private int depth= 0;

    private Nf4CredTypeProfileInfo currentProfile= null;

    public Nf4CredTypeProfileXMLHandler()
    {
        super();
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // val holds only this chunk of the element's text.
        String val= new String(ch, start, length);

        if(inMethodResponse)
        {
            if(inStruct)
            {
                if(inMember)
                {
                    if(inName)
                        text+= new String(ch, start, length);
                    else if(inValue && inString)
                    {
                        // text holds the last member name. It is reset once its value is seen,
                        // whether the name is known or not.
                        if(text.equalsIgnoreCase("name"))
                        {
                            // currentProfile is set here, because inStruct only becomes true after
                            // a struct start has created a profile.
                            currentProfile.setName(val);
                            text= "";
                        }
                        else if(text.equalsIgnoreCase("platform"))
                        {
                            currentProfile.setPlatform(val);
                            text= "";
                        }
                        else if(text.equalsIgnoreCase("version"))
                        {
                            currentProfile.setApiVersion(val);
                            text= "";
                        }
                        else
                        {
                            // Any other member name is logged and discarded together with its
                            // value, so the next member starts with empty text.
                            SdmHandler.gLogger.putt("unexpected name field: %s\n", text);
                            text= "";
                        }
                    }
                }
            }
            else if(inArray && inData)
            {
                if(inValue && inString)
                {
                    // A string may arrive in several chunks, so each chunk is appended to the
                    // profile's JSON rather than replacing it.
                    currentProfile.appendJson(val);
                }
            }

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        // The handler matches on localName, which SAX fills only when the parser is
        // namespace-aware. Otherwise it is empty and no branch matches.
        if (localName.equals("methodResponse"))
        {
            inMethodResponse= false;
        }
        else if (localName.equals("array"))
        {
            inArray= false;
        }
        else if (localName.equals("data"))
        {
            inData= false;
        }
        else if (localName.equals("struct"))
        {
            inStruct= false;

            // When the struct closes, its profile is added only if its platform equals "Android",
            // ignoring case. The platform defaults to "", so a struct without a platform member is
            // dropped.
            if(currentProfile != null)
            {
                if(depth== 0)
                {
                    if (currentProfile.getPlatform().equalsIgnoreCase("Android"))
                        profiles.add(currentProfile);
                }
            }
        }
        else if (localName.equals("member"))
        {
            inMember= false;
        }
        else if (localName.equals("name"))
        {
            inName= false;
        }
        else if (localName.equals("value"))
        {
            inValue= false;
            if(currentProfile != null)
            {
                if((depth==1) && (inData) && (inArray))
                    profiles.add(currentProfile);
            }
        }
        else if (localName.equals("string"))
        {
            inString= false;
        }
    }

    @Override
    public void endDocument()
    {

    }

    @Override
    public void startDocument()
    {
        // The list is created fresh for each parse, so a second document does not add to the
        // results of the first.
        profiles= new ArrayList<Nf4CredTypeProfileInfo>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs)
    {
        if(localName.equals("methodResponse"))
        {
            inMethodResponse= true;
        }
        else if(localName.equals("array"))
        {
            inArray= true;
        }
        else if(localName.equals("data"))
        {
            inData= true;
        }
        else if(localName.equals("struct"))
        {
            // Each struct start replaces currentProfile. A profile that was not added to the list
            // before then is lost.
            currentProfile= new Nf4CredTypeProfileInfo();
            inStruct = true;
        }
        else if(localName.equals("member"))
        {
            inMember= true;
        }
        else if(localName.equals("name"))
        {
            inName= true;
        }
        else if(localName.equals("value"))
        {
            inValue= true;
        }
        else if(localName.equals("string"))
        {
            inString= true;

            // Only a string inside array data and a value, outside any struct and member, starts a
            // new JSON-text profile. inStruct is also false after any earlier struct has closed.
            if(inArray && inData && inValue)
                if(!inStruct && !inMember) {
                    currentProfile = new Nf4CredTypeProfileInfo();
            }
        }
    }
}
