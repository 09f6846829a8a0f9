/*
 * Runs the Ultralight logic with NTAG216 defaults: tag type 8, four-page chunks, user data from
 * page 4 and a page count of 221.
 */
package com.garrobex.scanners.nf4;

public class TagNTAG216 extends TagMifareUltralight 
{

	public TagNTAG216(BasicTagInterface ti)
	{
		super(ti);
		this.m_iTagType = 8;
		this.m_iChunkLen = 4;
		this.m_iUserDataReadOffset = 4;
		this.m_iUserDataWriteOffset = 4;
		this.m_iBlockNumber = 221; //NTAG216 contain 222 pages (888 bytes)
	}
	
	public TagNTAG216(BasicTag ti)
    {
        super(ti);
    }


}
