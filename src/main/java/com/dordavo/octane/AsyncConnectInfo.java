package com.dordavo.octane;

/**
 * Package-private, so only code in com.dordavo.octane can refer to it.
 */
class AsyncConnectInfo {
}
