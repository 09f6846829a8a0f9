/*
 * Carries one BLE operation request between components: the target device address, a BLEcmdType,
 * an optional service and characteristic id, and at most one payload held as a string, a
 * ByteBuffer or a boolean. Status and ErrorMessage are filled in afterwards through the setters.
 * Each constructor sets only the payload it takes and leaves the others null or false, so readers
 * pick the getter that matches the command type. Java serialization writes the ordinary fields by
 * default and the ByteBuffer by hand, and writeObject and readObject must stay in the same order.
 */
package com.garrobex.blelib;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class BLECommand implements Serializable  {

    /**
     * Fixed stream version; changing it makes commands serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 157L;

    private BLEcmdType   type;
    
    /**
     * ByteBuffer is not Serializable, so the field is transient and its remaining bytes are
     * written by writeObject and restored by readObject.
     */
    private transient ByteBuffer   data_bytes;
    private boolean      data_bool;          // boolean value
    
    String       addr;               // address BLE deviceId
    private String       data_str;           // data string
    String       characteristic;     // characteristic id
    String       service;           // service id   
    
    /**
     * Stays 0 and empty until setStatus and setErrorMessage report an outcome.
     */
    private int     status=0;                       // status code
    private String  ErrorMessage = "";              // error message for feedback
    
    /**
     * Constructors without a Service parameter leave service null.
     */
    BLECommand(String Addr, BLEcmdType Type) {
        addr = Addr;
        type = Type;
        characteristic = null;
        data_str = null;
        data_bytes = null;
        data_bool = false;        
    }
    
    BLECommand(String Addr, BLEcmdType Type, String Characteristic) {
        addr = Addr;
        type = Type;
        characteristic = Characteristic;
        data_str = null;
        data_bytes = null;
        data_bool = false;   
    }

    BLECommand(String Addr, BLEcmdType Type, String Characteristic, String Data) {
        addr = Addr;
        type = Type;
        characteristic = Characteristic;
        data_str = Data;
        data_bytes = null;
        data_bool = false;     
    }
    
    BLECommand(String Addr, BLEcmdType Type, String Service, String Characteristic, String Data) {
        addr = Addr;
        type = Type;
        service = Service;
        characteristic = Characteristic;
        data_str = Data;
        data_bytes = null;
        data_bool = false;     
    }    

    BLECommand(String Addr, BLEcmdType Type, String Characteristic, ByteBuffer data) {
        addr   = Addr;
        type   = Type;
        characteristic = Characteristic;
        data_str = null;
        data_bytes=data;
        data_bool = false;
    }

    BLECommand(String Addr, BLEcmdType Type, String Service, String Characteristic, ByteBuffer data) {
        addr   = Addr;
        type   = Type;
        service = Service;
        characteristic = Characteristic;
        data_str = null;
        data_bytes=data;
        data_bool = false;
    }    
    
    BLECommand(String Addr, BLEcmdType Type, String Characteristic, boolean data) {
        addr   = Addr;
        type   = Type;
        characteristic = Characteristic;
        data_bytes = null;
        data_str = null;
        data_bool = data;
    }
    
    BLECommand(String Addr, BLEcmdType Type, String Service, String Characteristic, boolean data) {
        addr   = Addr;
        type   = Type;
        service = Service;
        characteristic = Characteristic;
        data_bytes = null;
        data_str = null;
        data_bool = data;
    }
    
    BLECommand(String Addr, BLEcmdType Type, boolean data) {
        addr = Addr;
        type = Type;
        characteristic = null;
        data_str = null;
        data_bytes = null;
        data_bool = data;        
    }    

    String      getAddr()               {return addr;}
    ByteBuffer  getBinaryData()         {return data_bytes;}
    boolean     getBoolean()            {return data_bool;}
    String      getCharacteristic()     {return characteristic;}
    String      getErrorMessage()       {return ErrorMessage;}
    String      getService()            {return (service);}
    int         getStatus()             {return status;}
    String      getStringData()         {return data_str;}
    BLEcmdType  getType()               {return type;}
    
    void        setBinaryData(ByteBuffer data) {data_bytes=data;}
    void        setErrorMessage(String value)   {ErrorMessage=value;}
    void        setStatus(int value)            {status=value;}
    
    /**
     * Returns only the error message, so a fresh command prints as an empty string.
     */
    @Override
    public String toString() {
        return ErrorMessage; 
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A length of -1 marks a null buffer, distinct from an empty buffer, which is written as
        // length 0.
        if (data_bytes == null) {
            out.writeInt(-1);
        } else {
            // Reading through a duplicate keeps the original buffer's position unchanged, and only
            // the remaining bytes are sent; for example, position 2 and limit 6 write length 4
            // followed by those 4 bytes.
            ByteBuffer copy = data_bytes.duplicate();
            byte[] bytes = new byte[copy.remaining()];
            copy.get(bytes);
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads must mirror the order in writeObject: default fields, then the length, then the
        // bytes; a length of -1 leaves the transient field at its default null.
        int len = in.readInt();
        if (len >= 0) {
            byte[] bytes = new byte[len];
            in.readFully(bytes);
            // The restored buffer starts at position 0 with limit len, so the 4 bytes from the
            // example above come back as position 0, limit 4.
            data_bytes = ByteBuffer.wrap(bytes);
        }
    }
    
}
