package com.ellevio.lib.system;

/**
 * Marks a module the library controls. It declares no methods: nothing in the library calls one.
 */
public interface IModuleControl {
}
