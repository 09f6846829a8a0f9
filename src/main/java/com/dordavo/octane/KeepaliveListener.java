/*
 * Callback that receives the reader and a KeepaliveEvent.
 */
package com.dordavo.octane;

/**
 * Keepalive listener interface.
 */
public interface KeepaliveListener {
    void onKeepalive(DordavoReader reader, KeepaliveEvent e);
}
