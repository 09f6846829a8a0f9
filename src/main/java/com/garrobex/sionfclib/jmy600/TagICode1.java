/*
 * Declares an ICode1 tag type that passes a null tag interface to its parent.
 */
package com.garrobex.sionfclib.jmy600;

import com.garrobex.sionfclib.BasicTag;

public class TagICode1 extends BasicTag {

    protected TagICode1() {
        super(null);
    }

}
