/*
 * Tag type that only sets its data offset to 9 at construction.
 */
package com.garrobex.sionfclib;

public class SioTag extends BasicTag
{
   SioTag(BasicTagInterface bti)
   {
      super(bti);
      currentOffset = 9;
   }
}
