/*
 * Marks a tag as type 6 and keeps all other BasicTag behavior.
 */
package com.garrobex.scanners.nf4;

public class TagProx extends BasicTag 
{

	public TagProx(BasicTagInterface ti)
	{
		super(ti);
		this.m_iTagType = 6;
	}
}
