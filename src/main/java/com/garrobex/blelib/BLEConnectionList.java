package com.garrobex.blelib;

import com.garrobex.serialdevicemanager.utilssio.SearchableList;

/**
 * Keeps at most one connection per device address or name; a new entry replaces the old ones.
 */
class BLEConnectionList {
    private SearchableList<BLEConnection> connections;

    BLEConnectionList(SearchableList<BLEConnection> Connections) {
        connections = Connections;
    }

    // add bleDevice to connection list
    // if a device with the same address or name exists - release and replace
    boolean addConnection(BLEConnection device) {
        boolean result = false;
        int deviceIndex;
        BLEConnection connection;
        String  Address, Name;

        if (device != null) {

            Address = device.getDeviceAddress();
            Name    = device.getDeviceName();

            // Removing at deviceIndex shifts the next element into that slot, so the index is
            // stepped back after a removal and that element is checked as well.
            for (deviceIndex=0;deviceIndex<connections.size();deviceIndex++) {
                connection = connections.get(deviceIndex);

                if (connection.getDeviceAddress().equals(Address) ||
                    connection.getDeviceName().equals(Name)) {

                    // The old connection is released before it leaves the list so its resources
                    // are freed.
                    connection.release();
                    connections.remove(deviceIndex);
                    deviceIndex--;
                    BLEService.gLogger.putt("BLEConnectionList. removed [%s] %s\n",Address,Name);
                }
            }
            result = connections.add(device);
            BLEService.gLogger.putt("BLEConnectionList.added:%s. Size=%d\n", Address, connections.size());
        }

        return (result);
    }

    // return number of connected devices
    int size() {
        return (connections.size());
    }

    // remove device from list
    boolean removeByName(String Name) {
        boolean result = false;
        BLEConnection dev;

        String U_Name = Name;
        for (int i=0; i<connections.size(); i++) {
            dev = connections.get(i);
            if (U_Name.equalsIgnoreCase( dev.getDeviceAddress()) ) {
                result =  connections.remove(dev);
                break;
            } 
        }
        return result;
    }
    
    // return Device at position
    BLEConnection getConnectionAt(int i) {
        BLEConnection result;
        // Only negative and empty cases return null; an index past the end is passed on to the
        // list.
        if ( ( i<0 ) ||  ( 0 == connections.size() ) ) {
            result = null;
        } else {
            result = connections.get(i);
        }
        return result;
    }
    
    // find connection by address
    BLEConnection findConnection(String key) {
        BLEConnection result = null;
        BLEConnection dev;
        String U_Key;

        if (key == null) return result;
        if (key.contentEquals("")) return result;

        U_Key = key;

        for (int i=0; i<connections.size(); i++) {
            dev = connections.get(i);
            if (U_Key.equalsIgnoreCase( dev.getDeviceAddress()) ) {
                result = dev;
                break;
            } 
        }

        return result;
    }
    
    // remove all of devices
    void clear() {
        connections.clear();
    }
    
}
