/*
 * CK51x7Chip subclass that logs its creation and looks up response-code text through BasicChip.
 */
package com.garrobex.sionfclib;

public class Sio_CK51x7Chip extends CK51x7Chip
{

   public Sio_CK51x7Chip(BasicChipInterface bci)
   {
       super(bci);
      BasicChip.logger.putt("Sio_CK51x7Chip object created\n");
   }


   public static String getErrorMessage(int iResponse)
   {
      return BasicChip.getResponseText(iResponse);
   }
}
