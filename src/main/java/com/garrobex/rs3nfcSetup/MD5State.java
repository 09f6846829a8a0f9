/*
 * Holds a working state of four int words, a 64-entry short buffer and a running count; one
 * constructor seeds the words from an array, the other copies every field of an existing state
 * into new arrays, so the copy shares no arrays with its source.
 */
package com.garrobex.rs3nfcSetup;

/*
 *         Holds the state of an MD5 (RFC1321) computation on 16
 *         bit words/datatypes.
 */
public class MD5State
{
    short buffer[];
    int state[];
    long count;

    public MD5State (int u[])
    {
        count = 0L;
        buffer = new short[64];
        state = new int[4];
        state[0] = u[0];
        state[1] = u[1];
        state[2] = u[2];
        state[3] = u[3];
    }

    public MD5State (MD5State md5state)
    {
        this(md5state.state);
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = md5state.buffer[i];
        for (int i = 0; i < state.length; i++)
            state[i] = md5state.state[i];

        count = md5state.count;
    }
}
